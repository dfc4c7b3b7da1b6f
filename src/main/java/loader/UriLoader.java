/*
 * Each request carries a pending flag, so the loader can tell which requests still await their
 * URI.
 */
package loader;

import android.net.Uri;

/** Loads content URIs and delivers each loaded one to the request that asked for it. */
public interface UriLoader {
    /** One pending load; delivered once. */
    abstract class LoadRequest {
        public boolean pending;

        public abstract void deliver(Uri uri);
    }
}
