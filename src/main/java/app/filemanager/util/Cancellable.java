package app.filemanager.util;

/**
 * Interface for long running tasks that can be cancelled.
 */
public interface Cancellable {
    /**
     * @return true if the task should be cancelled
     */
    boolean isCancelled();
}
