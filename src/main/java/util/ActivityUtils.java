/*
 * Stateless helpers: one sets a window's status bar colour, the other tells whether an activity
 * can still take UI work.
 */
package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Small checks and window settings shared by the app's activities and fragments. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Colours the status bar, first making the window draw an opaque bar background. */
    public static void setStatusBarColor(Window window, int color) {
        // Both flag changes come first because the colour is painted only when the window draws
        // the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** True when no UI work should run on the activity: none, finishing or destroyed. */
    public static boolean isActivityUnavailable(Activity activity) {
        // The null check comes first, so isFinishing and isDestroyed are never called on null.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
