/*
 * Reads typed app settings from Prefs with their defaults, and can register one listener for
 * several keys at once.
 */
package app.prefs;

import android.annotation.SuppressLint;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import theme.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class AppSettings {

    @SuppressLint("StaticFieldLeak")
    public static final FileApp appContext = FileApp.instance;

    /**
     * A stored color takes precedence; the color resource is used only when none is stored.
     */
    public static int getAccentColor() {
        int defaultColor = ColorUtils.getColor(appContext, R.color.accentColor);
        return Prefs.prefs.getInt("accent_color", defaultColor);
    }

    public static boolean isHiddenFileEnabled() {
        return Prefs.getBoolean("file_hidden", false);
    }

    public static int getPrimaryColor() {
        int defaultColor = ColorUtils.getColor(appContext, R.color.primaryColor);
        return Prefs.prefs.getInt("primary_color", defaultColor);
    }

    /**
     * The style is stored as a string; an absent value gives -1, and non-numeric text throws
     * NumberFormatException.
     */
    public static int getThemeStyle() {
        return Integer.parseInt(Prefs.getString("theme_style", String.valueOf(-1)));
    }

    /**
     * The record holds a yyyyMMdd date and a count joined by "_". A record with today's date and
     * count 2 returns 2; an earlier date, the empty default, or any value without exactly two
     * parts returns 0.
     */
    public static int getInsertProShowCount() {
        String record = Prefs.getString("today_insertpro_show_count", "");
        String[] split = record.split("_");
        if (split.length != 2) {
            return 0;
        }
        // Formats today's date the same way the record stores it, so the two strings can be
        // compared directly.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = format.format(System.currentTimeMillis());
        if (split[0].equals(today)) {
            return Integer.parseInt(split[1]);
        }
        return 0;
    }

    /** The image viewer reopens its file on resume only once the privacy terms are agreed. */
    public static boolean isReopenEnabled() {
        return isPrivacyAgreed();
    }

    public static boolean isPrivacyAgreed() {
        return Prefs.getBoolean("agree_privacy_policy", false);
    }

    /**
     * The same listener is added under each key, so a change to any of them calls it.
     */
    public static void addListeners(List<String> keys, PreferenceListener listener) {
        for (String key : keys) {
            Prefs.addListener(key, listener);
        }
    }

}
