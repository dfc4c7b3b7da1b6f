package tasks;

/** Stand-in for Google Play's task library: a listener called with a failed task's exception. */
public final class FailureListenerEntry extends ListenerEntry {
    private final OnFailure listener;

    public FailureListenerEntry(TaskExecutor executor, OnFailure listener) {
        super(executor);
        this.listener = listener;
    }

    @Override
    void deliver(PendingTask task) {
        if (task.failure != null) executor.execute(() -> listener.onFailure(task.failure));
    }

    /** Receives the exception of a failed task. */
    public interface OnFailure {
        void onFailure(Exception failure);
    }
}
