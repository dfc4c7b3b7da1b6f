/*
 * Runnable that delivers an error callback; target must be a ListConsumer, or run throws
 * ClassCastException.
 */
package callbacks;

import iap.ListConsumer;

/** Tells a listener of a failure on the thread it runs on; kind 5: the owned purchases could not be read. */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    /**
     * run calls onError whatever kind holds.
     */
    public final int kind;

    public CallbackRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ListConsumer) target).onError();
    }
}
