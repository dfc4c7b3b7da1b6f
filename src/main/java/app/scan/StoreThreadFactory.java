/*
 * Gives every thread it makes the name bdFileStoreWorker, the exact name that checkWorkerThread
 * requires.
 */
package app.scan;

import java.util.concurrent.ThreadFactory;

public final class StoreThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "bdFileStoreWorker");
    }
}
