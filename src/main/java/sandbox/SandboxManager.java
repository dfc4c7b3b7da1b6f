/*
 * Knows which storage folders Android 11 and later keep from other apps, namely Android/data and
 * Android/obb. It can split a document id into the folder that a tree grant would have to cover.
 */
package sandbox;

import android.os.Build;

/**
 * Knows which storage folders Android 11 and later keep private to other apps (Android/data and
 * Android/obb), which can only be listed through a folder grant.
 */
public final class SandboxManager {

    /** Holds the one instance. */
    public static final class Holder {
        /**
         * Created when Holder is first touched, so the instance exists only once something asks
         * for it.
         */
        static final SandboxManager INSTANCE = new SandboxManager();

        public static SandboxManager get() {
            return INSTANCE;
        }
    }

    /**
     * Splits a "volume:relative/path" document id into its sandbox folder: the package folder
     * when the id goes that deep, else Android/data or Android/obb itself.
     */
    public static SandboxPath parse(String documentId) {
        // With no colon, split is -1, so the volume becomes "primary" and the whole id is treated
        // as the path.
        int split = documentId.indexOf(':');
        String volume = split < 0 ? "primary" : documentId.substring(0, split);
        String[] parts = documentId.substring(split + 1).split("/");
        StringBuilder path = new StringBuilder();
        // Keeps at most three path parts. "primary:Android/data/pkg/files" gives
        // "Android/data/pkg", while "primary:Android/data" gives just "Android/data".
        for (int i = 0; i < Math.min(parts.length, 3); i++) {
            if (i > 0) path.append('/');
            path.append(parts[i]);
        }
        return new SandboxPath(volume, path.toString());
    }

    /**
     * True on Android 11 and later for ids under Android/data or Android/obb; with
     * includeContainer the two folders themselves count too.
     */
    public boolean isRestricted(String documentId, boolean includeContainer) {
        // Before API 30 these folders are open to apps, so nothing counts as restricted. A null id
        // is also not restricted.
        if (Build.VERSION.SDK_INT < 30 || documentId == null) return false;
        String relative = documentId.substring(documentId.indexOf(':') + 1);
        for (String folder : new String[]{"Android/data", "Android/obb"}) {
            // Checking with a trailing slash keeps a sibling such as "Android/database" from
            // matching. The bare folder counts only when includeContainer is true.
            if (relative.startsWith(folder + "/") || (includeContainer && relative.equals(folder))) {
                return true;
            }
        }
        return false;
    }
}
