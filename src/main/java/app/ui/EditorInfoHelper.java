/*
 * Gives an EditorInfo its initial surrounding text, starting at offset zero.
 */
package app.ui;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoHelper {

    public static void setSurroundingText(EditorInfo info, CharSequence text) {
        info.setInitialSurroundingSubText(text, 0);
    }
}
