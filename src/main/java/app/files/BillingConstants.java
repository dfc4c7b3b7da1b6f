/*
 * A static holder for edition switches and small shared utilities. It covers API-level and
 * activity checks, directory MIME tests with recursive size counting, date formatting, re-enabling
 * components, and opening the legal pages or a feedback mail. Every member is static and needs no
 * setup, except updateComponent, which relies on FileApp.instance.
 */
package app.files;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.format.DateUtils;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.FileApp;

import java.io.File;

/**
 * The app's shared settings and small helpers that the shrinker gathered into one class under
 * this name: edition flags, the legal and feedback pages, directory MIME checks, dates, sizes.
 */
public final class BillingConstants {
    /** Placeholder pages of the legal texts and the feedback address; a release names its own. */
    public static final String TERMS_URL = "https://example.com/terms";
    public static final String PRIVACY_URL = "https://example.com/privacy";
    public static final String FEEDBACK_MAIL = "feedback@example.com";

    /** The pro plans and ads are offered in this edition. */
    public static boolean enabled = true;
    public static boolean showAppCleaner = true;
    public static boolean shimmerEnabled = true;

    /** Read by several classes only so that this class is set up first; the values are not used. */
    public static final String[] ENTRIES = new String[0];
    public static final String[] entries = ENTRIES;
    public static final String[] VALUES = ENTRIES;
    public static final String[] ids = ENTRIES;

    public static boolean isAtLeastMarshmallow() {
        // True on API level 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The lock screen check needs the device-credential prompt of Android 6. */
    public static boolean isSecurityAvailable() {
        return isAtLeastMarshmallow();
    }

    /** True while the activity can still show something. */
    public static boolean isAvailable(Activity activity) {
        // The negation of s0_2.O, so this is the opposite of ClipboardHelper.isActivityGone for
        // the same activity.
        return !s0_2.O(activity);
    }

    public static boolean isDirectory(String mimeType) {
        // Only the exact directory MIME type of DocumentsContract matches; null and every other
        // type give false.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    public static boolean isDirectoryMime(String mimeType) {
        return isDirectory(mimeType);
    }

    /** A directory's size is not stored with it and has to be counted. */
    public static boolean needsSizeCalculation(String mimeType) {
        return isDirectory(mimeType);
    }

    /** The bytes of a file, or of everything below a directory. */
    public static long calculateSize(File file) {
        // A plain file, or a path that does not exist, goes through length(), which gives 0 for a
        // missing file.
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the folder cannot be read, and such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The recursion goes as deep as the folders do. For example, a folder holding
                // files of 100 and 50 bytes and a subfolder with one 25-byte file totals 175.
                total += calculateSize(child);
            }
        }
        return total;
    }

    /** Date and time, with the year. */
    public static String formatDate(long time, Context context) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** The time for today's items, the date for older ones. */
    public static String formatTime(long time, Context context) {
        // An item from today shows only its time; an older one shows the date with an abbreviated
        // month and the year, and no time.
        int flags = DateUtils.isToday(time) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateTime(context, time, flags);
    }

    /** Turns a component that was switched off for a while back on. */
    public static void updateComponent(ComponentName component) {
        // DONT_KILL_APP lets the state change without stopping the app's process.
        FileApp.instance.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void openTermsOfService(Activity activity) {
        s0_2.V(activity, TERMS_URL);
    }

    public static void openPrivacyPolicy(Activity activity) {
        s0_2.V(activity, PRIVACY_URL);
    }

    /** Starts a mail to the feedback address. */
    public static void openFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        try {
            // When no app matches, startActivity throws ActivityNotFoundException, a
            // RuntimeException, so the tap simply does nothing.
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // no mail app
        }
    }
}
