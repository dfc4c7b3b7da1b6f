/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package app.download;

/**
 * Hears every progress or status change of one running download, as its new DownloadInfo.
 */
public interface DownloadListener2 {
    void onUpdate(DownloadInfo info);
}
