/*
 * Callback interface through which a task provides its title and receives cancel and retry
 * requests.
 */
package app.task2;

public interface TaskCallback {
    String getTitle();

    void onCancel();

    void onRetry();
}
