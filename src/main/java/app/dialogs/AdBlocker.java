/*
 * Keeps the host set shared between the loading task and the browser's per-request check, which
 * walks a host upward one label at a time.
 */
package app.dialogs;

import android.net.Uri;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The browser's ad-block host list: hosts loaded from the user's hosts.txt by BackgroundTask, and
 * the check a page request goes through.
 */
public final class AdBlocker {
    /**
     * The set is synchronized because a background task fills it while page requests read it.
     */
    public static final Set<String> hosts = java.util.Collections.synchronizedSet(new HashSet<>());
    public static final Locale locale = Locale.ENGLISH;

    /** True when the request's host, or a domain above it, is on the list. */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // A fixed English locale keeps lower-casing the same on every device.
        host = host.toLowerCase(locale);
        while (true) {
            if (hosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            // Each pass drops the leftmost label: "a.ads.test" checks "a.ads.test", then
            // "ads.test", then "test", and stops when no dot is left.
            host = host.substring(dot + 1);
        }
    }
}
