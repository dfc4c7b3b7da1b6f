/*
 * Contract for a cache scanner: scan returns the entries found, getSize gives their byte total,
 * and a listener receives start, progress and finish callbacks.
 */
package app.cache;

import app.cache.entry.CacheEntryBase;

import java.util.List;

public interface CacheSource {
    List<CacheEntryBase> scan();

    long getSize();

    interface CacheSourceListener {
        void onStart();
        void onProgress(long size, Object item);
        void onFinish();
    }
}
