/*
 * Static helpers with no shared state apart from rewardTracker. They find a view among a root's
 * descendants, turn file sizes into text through FileSizeFormatter, open store pages by package
 * name, name API levels by Android release, build ten-step colour shades and pull query parameters
 * out of a URL. Each method works only on its arguments, so they can be called in any order.
 */
package stats;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import adcore.RewardTracker;
import format.FileSizeFormatter;

import com.zenvevan.file.manager.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's small shared helpers that the shrinker gathered under this name: looking up views in
 * a layout, sizes as text, store pages, Android versions, colour shades and URL parameters.
 */
public final class AdStatistics {
    /** Folders whose subfolders are named after app packages. */
    public static final String[] PACKAGE_PATH_SUFFIXES = {"/Android/data", "/Android/obb", "/Android/media"};

    /** Told of ad clicks when one is set. */
    public static RewardTracker rewardTracker;

    /** The Android release names by API level, from 21 on. */
    private static final String[] RELEASES = {"5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};

    /** A view below root with the id, or null; the root itself is not checked. */
    public static View findChildViewById(int id, View root) {
        // A view with no children has nothing below it. Each child's findViewById checks the child
        // and its subtree, so the first match in child order wins.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View findChildView(int id, View root) {
        return findChildViewById(id, root);
    }

    public static String formatSize(long size) {
        return FileSizeFormatter.format(size);
    }

    public static String formatFileSize(long size) {
        return FileSizeFormatter.format(size);
    }

    /** The icon shown for an API level. */
    public static int apiLevelIcon(int sdkVersion) {
        return R.drawable.appa_ic_phone_android;
    }

    /** "Android 13 (API 33)", or "API n" for levels without a known release. */
    public static CharSequence sdkVersionName(int sdkVersion, Context context) {
        // Levels map onto RELEASES starting at 21. For example, 33 gives index 12 and "Android 13
        // (API 33)", and 32 gives "12L". Level 20 (index -1) and level 36 (index 15, past the end)
        // fall back to "API 20" and "API 36".
        int index = sdkVersion - 21;
        return index >= 0 && index < RELEASES.length
                ? "Android " + RELEASES[index] + " (API " + sdkVersion + ")" : "API " + sdkVersion;
    }

    /** Opens the app's store page in the store app, or on the web when there is none. */
    public static void openMarket(Context context, String packageName, String source) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for market: links, the same page is tried as a web address. If nothing
            // opens that either, the call just returns.
            openAppPage(context, packageName, source);
        }
    }

    public static void openAppPage(Context context, String packageName, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser
        }
    }

    /**
     * Ten shades of a colour from lightest to darkest, the colour itself fifth from the start
     * counted from 0 (like the 50 … 900 steps of a material palette, 500 at index 5).
     */
    public static int[] getShades(int color, Context context) {
        // Positive steps blend toward white and negative steps toward black, by that fraction. A
        // red channel of 100 becomes 100 + 155 × 0.9 = 239.5, rounded to 240, at index 0, and 100
        // − 100 × 0.4 = 60 at index 9. Index 5 blends by 0 and keeps the colour.
        float[] mix = {0.9f, 0.75f, 0.6f, 0.45f, 0.25f, 0f, -0.1f, -0.2f, -0.3f, -0.4f};
        int[] shades = new int[mix.length];
        for (int i = 0; i < mix.length; i++) {
            int target = mix[i] >= 0 ? Color.WHITE : Color.BLACK;
            float amount = Math.abs(mix[i]);
            // Color.rgb makes every shade opaque, so the input's alpha is dropped, even at index
            // 5.
            shades[i] = Color.rgb(
                    Math.round(Color.red(color) + (Color.red(target) - Color.red(color)) * amount),
                    Math.round(Color.green(color) + (Color.green(target) - Color.green(color)) * amount),
                    Math.round(Color.blue(color) + (Color.blue(target) - Color.blue(color)) * amount));
        }
        return shades;
    }

    /** The query parameters of a URL (or of its fragment when the query is empty), decoded. */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        // With no query part, the fragment is read the same way, so "x#a=1" gives a=1.
        if (query == null) {
            query = uri.getEncodedFragment();
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without '=' maps to an empty value. A repeated key keeps its first
                // position but takes the last value, so "a=1&b&a=3" gives {a=3, b=}.
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(Uri.decode(key), Uri.decode(value));
            }
        }
        return params;
    }
}
