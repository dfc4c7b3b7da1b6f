/*
 * Holds only a shared atomic counter; the private constructor keeps the class from being
 * instantiated.
 */
package executor;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the background threads started for document work. */
public final class ThreadPools {
    public static final AtomicInteger threadCount = new AtomicInteger();

    private ThreadPools() {
    }
}
