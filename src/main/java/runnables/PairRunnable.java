/*
 * Gives a ListConsumer its list on whatever thread this runnable runs on, which is how a result
 * moves onto the caller's chosen thread.
 */
package runnables;

import java.util.List;

import iap.ListConsumer;

/** Hands a value to a listener on the thread it runs on; kind 10 gives a consumer its owned purchases. */
public final class PairRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    /**
     * The kind is kept as given; target and value must be a ListConsumer and a List, or run()
     * throws.
     */
    public PairRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        ((ListConsumer) target).accept((List) value);
    }
}
