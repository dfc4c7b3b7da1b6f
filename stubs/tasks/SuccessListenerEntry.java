package tasks;

/** Stand-in for Google Play's task library: a listener called with a successful task's result. */
public final class SuccessListenerEntry extends ListenerEntry {
    private final OnSuccess listener;

    public SuccessListenerEntry(TaskExecutor executor, OnSuccess listener) {
        super(executor);
        this.listener = listener;
    }

    @Override
    void deliver(PendingTask task) {
        if (task.failure == null) executor.execute(() -> listener.onSuccess(task.result));
    }

    /** Receives the result of a successful task. */
    public interface OnSuccess {
        void onSuccess(Object result);
    }
}
