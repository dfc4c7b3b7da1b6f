package androidx.fragment.app;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zenvevan.file.manager.FileApp;

/**
 * The app's own small helpers that the shrinker placed under this library package: activity and
 * night-mode checks, the television check, opening links, cursor reads, persisted read grants,
 * the app context and a debug logger for the crash-report wiring.
 */
public final class s0_2 {

    /** The application context. */
    public static final Context appContext = FileApp.instance;

    /** Debug logger used by the crash-report wiring. */
    public static final s0_2 crashLog = new s0_2();

    private static Boolean television;

    /** Logs a debug line under the crash-report tag when that tag is loggable. */
    public void debug(String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    /** Logs a warning line under the crash-report tag. */
    public void warn(String message, Throwable error) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, error);
        }
    }

    /** Reads a string column by name; null when the column is missing or empty. */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** True when the app holds a persisted read grant for the given tree or document URI. */
    public static boolean hasReadPermission(String uriString) {
        if (uriString == null) {
            return false;
        }
        for (UriPermission permission : appContext.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && uriString.equals(permission.getUri().toString())) {
                return true;
            }
        }
        return false;
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean O(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True on a television, where no outside browser can be counted on, so sign-ins stay inside
     * the app. Worked out once and kept.
     */
    public static boolean isTelevision() {
        if (television == null) {
            UiModeManager manager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
            television = manager != null
                    && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
        return television;
    }

    /** True when the context shows the night theme. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Opens a link in another app; false when nothing can open it. */
    public static boolean V(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
