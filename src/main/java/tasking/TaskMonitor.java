/*
 * Holds only the TaskListener callback, which hears that a task has started.
 */
package tasking;

/** Follows background tasks and tells their listeners when they start. */
public final class TaskMonitor {
    /** Told that a task has started. */
    public interface TaskListener {
        void onStart();
    }
}
