/*
 * Loads the native errno-lib once, at class initialisation; loaded tells callers whether that
 * worked, and a failure is logged rather than thrown.
 */
package errno;

import android.util.Log;

public final class ErrNoLibraryLoader {

    public static boolean loaded;

    static {
        loaded = true;  // assume loaded by default
        try {
            System.loadLibrary("errno-lib");
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            Log.e("ErrNo", "could not load errno-lib", e);
        }
    }
}
