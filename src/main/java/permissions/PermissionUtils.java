/*
 * Wraps ContextCompat's self-permission check so that callers get a boolean instead of comparing
 * grant codes.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks for the app's own process.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when this app holds the permission, e.g. one another app's activity requires. */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED, including a denial, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
