/*
 * Keeps one FileObserver per document id in a static map guarded by the map's own monitor, and
 * stops one on request.
 */
package tracking;

import android.os.FileObserver;

import java.util.HashMap;
import java.util.Map;

/** The file observers that watch open documents for changes, by document id. */
public final class DocumentWatcher {
    private static final Map<String, FileObserver> watchers = new HashMap<>();

    private DocumentWatcher() {
    }

    /** Stops and forgets the watch on the document, if there is one. */
    public static void stopWatching(String documentId) {
        FileObserver observer;
        synchronized (watchers) {
            // The observer is removed under the lock but stopped after it is released, so the lock
            // is not held while stopping; an unknown id does nothing.
            observer = watchers.remove(documentId);
        }
        if (observer != null) {
            observer.stopWatching();
        }
    }
}
