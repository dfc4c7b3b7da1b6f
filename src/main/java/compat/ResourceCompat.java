/*
 * Passes colour lookups to ContextCompat.getColor, which turns a colour resource id into an ARGB
 * int.
 */
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Reads resources the same way on every API level. */
public final class ResourceCompat {
    private ResourceCompat() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
