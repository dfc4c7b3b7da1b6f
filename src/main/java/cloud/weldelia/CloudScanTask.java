/*
 * Worker run once per scan source; several run in parallel, and a waiting thread uses the latch to
 * learn when every source has reported.
 */
package cloud.weldelia;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.cache.CacheSource;
import app.cache.entry.CacheEntryBase;
import kotlin.jvm.internal.Ref;

/**
 * One junk scan source run on its own thread for the clean screen (kind 1): adds what the source
 * found to the shared list and its size to the shared total, then counts the latch down, also when
 * the scan fails.
 */
public final class CloudScanTask implements Runnable {
    public final CacheSource source;
    public final Object owner;
    public final CountDownLatch latch;
    public final Ref.LongRef totalSize;
    public final List<CacheEntryBase> found;
    public final int kind;

    public CloudScanTask(CacheSource source, Object owner, CountDownLatch latch, Ref.LongRef totalSize,
            List<CacheEntryBase> found, int kind) {
        this.source = source;
        this.owner = owner;
        this.latch = latch;
        this.totalSize = totalSize;
        this.found = found;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            List<CacheEntryBase> entries = source.scan();
            // Both shared values change under one lock on found, so a reader holding that lock
            // never sees the list and the total out of step; a null result adds no entries, but
            // the size still counts.
            synchronized (found) {
                if (entries != null) found.addAll(entries);
                totalSize.element += source.getSize();
            }
        } finally {
            // Counting down in finally keeps the waiting thread from blocking forever when scan or
            // getSize throws.
            latch.countDown();
        }
    }
}
