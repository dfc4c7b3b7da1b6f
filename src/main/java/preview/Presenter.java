/*
 * Supplies the colours and dialog styling that the analyzer screens use. Every method has a
 * default that reads the context's theme attributes through themeColor, so an implementation
 * overrides only what it changes. Icon tint and check boxes both go through getAccentColor, so
 * overriding that one method changes all three.
 */
package preview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * Supplies the colours and dialog styling that the analyzer screens apply to their views. The app
 * hands in its theme (SupportUtils); EMPTY keeps the platform theme's colours.
 */
public interface Presenter {

    /**
     * An anonymous implementation that overrides nothing, so every call gets the theme-based
     * defaults and styleDialog does nothing.
     */
    Presenter EMPTY = new Presenter() {
    };

    /** The theme's primary colour. */
    default int getPrimaryColor(Context context) {
        return themeColor(context, android.R.attr.colorPrimary);
    }

    /** The accent colour used for highlighted text, progress and checked boxes. */
    default int getAccentColor(Context context) {
        return themeColor(context, android.R.attr.colorAccent);
    }

    /** The colour of ordinary text. */
    default int getTextColor(Context context) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    /** The colour that tints icons and icon backgrounds. */
    default int getIconTint(Context context) {
        // Follows getAccentColor, so a presenter that overrides only the accent also recolours
        // icons.
        return getAccentColor(context);
    }

    /** Gives a dialog the theme's look; the empty presenter leaves it as it is. */
    default void styleDialog(Dialog dialog) {
    }

    /** Tints a check box's button with the accent colour. */
    default void tintCheckBox(CheckBox checkBox) {
        // Reads the colour from the check box's own context, so it follows that view's theme and
        // not the caller's.
        checkBox.setButtonTintList(ColorStateList.valueOf(getAccentColor(checkBox.getContext())));
    }

    /** The same as tintCheckBox, under the name the list rows use. */
    default void styleCheckBox(CheckBox checkBox) {
        // Delegates, so overriding tintCheckBox changes both names.
        tintCheckBox(checkBox);
    }

    /** Reads a colour attribute of the context's theme, 0 when the theme lacks it. */
    static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so an attribute that points at another attribute or
        // resource is followed to its end value.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // A nonzero resourceId means the attribute named a colour resource, which getColor reads.
        // Otherwise data already holds the literal colour value.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
