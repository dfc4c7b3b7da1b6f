/*
 * A cancel flag shared between threads.
 */
package app.os;

/**
 * A flag that long work checks to stop early once its owner is gone or the user cancelled it.
 */
public final class CancelSignal {
    /**
     * It is volatile, so a cancel made on one thread is seen at the worker's next check.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCanceled() {
        return cancelled;
    }
}
