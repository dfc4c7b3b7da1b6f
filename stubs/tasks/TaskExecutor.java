package tasks;

/**
 * Stand-in for Google Play's task library (part of the in-app update service, which needs the
 * Play Store): runs a task listener's call.
 */
public interface TaskExecutor {
    void execute(Runnable command);
}
