/*
 * Holds a flag, volatile so every thread sees its latest value, marking a pooled object as
 * released or in use.
 */
package app.pool;

/** The pooling state of a poolable object. */
public final class PoolState {
    private PoolState() {
    }

    /** Whether the object is back in its pool (released) or handed out. */
    public static final class State {
        public volatile boolean released;
    }
}
