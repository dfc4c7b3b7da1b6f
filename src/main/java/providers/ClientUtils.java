/*
 * Helps release content provider clients that were acquired by hand.
 */
package providers;

import android.content.ContentProviderClient;

/**
 * Helpers for content provider clients acquired by hand.
 */
public final class ClientUtils {

    /** Releases the client, if any, ignoring a failure to do so. */
    public static void releaseQuietly(ContentProviderClient client) {
        // A null client is allowed, so callers can release in a finally block even when acquiring
        // failed.
        if (client == null) {
            return;
        }
        try {
            // Any exception from close is swallowed, so a release in a finally block never hides
            // the caller's own exception.
            client.close();
        } catch (Exception ignored) {
            // Already released: nothing left to free.
        }
    }
}
