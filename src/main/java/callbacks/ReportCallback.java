/*
 * Two-outcome callback: onExported receives the written file's name, and onFailed receives
 * nothing.
 */
package callbacks;

/**
 * Told how copying a file (such as a decoded manifest) to the export folder ended.
 */
public interface ReportCallback {

    void onExported(String fileName);

    void onFailed();
}
