/*
 * Builds the prefix list once, when the class loads, from the external storage root. Each entry
 * ends in "/", so it matches only paths inside the folder and not the folder itself.
 */
package app.clean;

import android.os.Environment;

import java.util.Locale;

/**
 * Lower-case path prefixes of folders that apps fill with copies of their own (app data, OBB and
 * thumbnail folders); a duplicate found there is flagged to the user.
 */
public final class PathPrefixes {
    public static final String[] prefixes;

    static {
        // The prefixes are lower-cased with Locale.ROOT, so a caller must lower-case a path the
        // same way before comparing it.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.ROOT);
        prefixes = new String[]{root + "/android/data/", root + "/android/obb/", root + "/.thumbnails/",
                root + "/dcim/.thumbnails/"};
    }

    private PathPrefixes() {
    }
}
