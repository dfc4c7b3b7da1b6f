/*
 * Only declares the callback through which a task's result is delivered.
 */
package app.operation;

/** Runs tasks and tells their listeners the result. */
public final class TaskRunner {
    /** Told a task's result. */
    public interface TaskListener {
        void onResult(Object result);
    }
}
