/*
 * Looks up colour resources so that callers get the theme-aware value.
 */
package resources;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colour resources for the current theme.
 */
public final class ColorResources {

    private ColorResources() {
    }

    public static int getColor(Context context, int colorId) {
        // ContextCompat reads the colour through the context's theme, so themed colour resources
        // resolve the same way on every API level.
        return ContextCompat.getColor(context, colorId);
    }
}
