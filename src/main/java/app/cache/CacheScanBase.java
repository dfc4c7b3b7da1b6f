/*
 * Shared base for cache scanners that holds the listener and the running byte total, and posts a
 * ConsumerAction for this scanner only when a listener is set.
 */
package app.cache;

import actions.ConsumerAction;

import concurrent.ThreadHelper;

public abstract class CacheScanBase implements CacheSource {
    public CacheSource.CacheSourceListener listener;
    public long size = 0L;

    public final void notifyFinished() {
        if (listener != null) {
            ThreadHelper.postDelayed(new ConsumerAction(this, 20), 0L);
        }
    }

    @Override
    public final long getSize() {
        return size;
    }
}
