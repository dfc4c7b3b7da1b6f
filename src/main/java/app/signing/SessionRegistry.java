/*
 * Holds open shares indexed two ways, by share name and by tree id, under a read-write lock.
 * Lookups can run in parallel while registration is exclusive.
 */
package app.signing;

import com.hierynomus.smbj.share.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionRegistry {

    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public HashMap byName = new HashMap<>();

    public HashMap byHandle = new HashMap<>();

    public final ArrayList snapshot() {
        lock.readLock().lock();
        try {
            // Returns a copy of the by-name values, so callers can iterate after the read lock is
            // released.
            return new ArrayList<>(byName.values());
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void register(Share session) {
        lock.writeLock().lock();
        try {
            // Both maps change under one write lock, so readers that take the lock see them
            // updated together. A repeated name or tree id replaces the earlier entry in that map.
            byName.put(session.getSmbPath().getShareName(), session);
            byHandle.put(session.getTreeConnect().getTreeId(), session);
        } finally {
            lock.writeLock().unlock();
        }
    }

}
