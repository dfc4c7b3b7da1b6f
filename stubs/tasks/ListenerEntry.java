package tasks;

/** Stand-in for Google Play's task library: a listener waiting for a task's outcome. */
public abstract class ListenerEntry {
    public final TaskExecutor executor;

    protected ListenerEntry(TaskExecutor executor) {
        this.executor = executor;
    }

    /** Calls the listener, on its executor, if the outcome is one it waits for. */
    abstract void deliver(PendingTask task);
}
