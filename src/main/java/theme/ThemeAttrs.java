/*
 * Reads a theme attribute's colour, following references: a resource reference is looked up as a
 * colour resource, and a literal colour is returned as stored in the value's data.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values of the current theme's attributes.
 */
public final class ThemeAttrs {

    /** The colour that the theme gives the attribute, such as colorAccent. */
    public static int resolveColor(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
