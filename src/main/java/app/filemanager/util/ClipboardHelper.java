/*
 * Static helpers: two activity checks that both defer to s0_2.O, and a clipboard reader that
 * returns the first clip item as text.
 */
package app.filemanager.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.s0_2;

/**
 * Reads the clipboard, and tells whether an activity has gone away (finishing or destroyed).
 */
public final class ClipboardHelper {

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityGone(Activity activity) {
        return s0_2.O(activity);
    }

    /** Same test as {@link #isActivityGone}: true when nothing should be shown on the activity any more. */
    public static boolean isActivityUsable(Activity activity) {
        return s0_2.O(activity);
    }

    /** The text on the clipboard, or "" when there is none. */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service is treated the same as an empty clipboard.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also gives text for items that hold a URI or
        // an intent instead of plain text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
