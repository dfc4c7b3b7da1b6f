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

import com.google.common.base.Strings;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.support.SupportUtils;

import org.apache.commons.net.ftp.FTPFile;

/**
 * The app's own small helpers that the shrinker placed under this library package: activity and
 * night-mode checks, opening links, cursor reads, Result helpers for coroutine code, the app
 * context, the update checker, a debug logger and the attribute arrays of the app's custom views.
 */
public final class s0_2 {

    /** The application context. */
    public static final Context h = FileApp.instance;

    /** The update checker that the About screen calls. */
    public static final SupportUtils i = SupportUtils.INSTANCE;

    /** Debug logger used by the crash-report wiring. */
    public static final s0_2 j = new s0_2();

    /** An empty array whose type lets lists of FTP entries become typed arrays. */
    public static final FTPFile[] p = new FTPFile[0];

    /** CircleProgressBar: max, min, progress, stroke width, colour. */
    public static final int[] r = R.styleable.CircleProgressBar;
    /** MaterialColorPreference: colour choices, colour mode, layout. */
    public static final int[] u = R.styleable.MaterialColorPreference;
    /** MaterialProgressBar: colour, max and min sweep angle, rotation speed, stroke width, sweep speed. */
    public static final int[] v = R.styleable.MaterialProgressBar;
    /** MoreAppsItemView: slogan, icon, title, package name. */
    public static final int[] w = R.styleable.MoreAppsItemView;

    private static Boolean television;

    /** Logs a debug line under the crash-report tag when that tag is loggable. */
    public void F(String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    /** Logs a warning line under the crash-report tag. */
    public void g0(String message, Throwable error) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, error);
        }
    }

    /** Compares two ints. */
    public static int B(int first, int second) {
        return Integer.compare(first, second);
    }

    /** Wraps a failure as a Result value, for resuming a continuation with an exception. */
    public static Object D(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    /** Reads a string column by name; null when the column is missing or empty. */
    public static String L(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** True when the app holds a persisted read grant for the given tree or document URI. */
    public static boolean M(String uriString) {
        if (uriString == null) {
            return false;
        }
        for (UriPermission permission : h.getContentResolver().getPersistedUriPermissions()) {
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
    public static boolean P() {
        if (television == null) {
            UiModeManager manager = (UiModeManager) h.getSystemService(Context.UI_MODE_SERVICE);
            television = manager != null
                    && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
        return television;
    }

    /** True when the context shows the night theme. */
    public static boolean S(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Fills each %s of the template with the next argument, as checking messages do. */
    public static String T(String template, Object... args) {
        return Strings.lenientFormat(template, args);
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

    /** Rethrows the exception held by a failed Result value; does nothing for a success. */
    public static void b0(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
