/*
 * Dialog fragment base class. When shown as a dialog, it installs a DialogShowListener of kind 0.
 * At show time that listener calls onDialogShown and then tints the dialog with the accent and
 * primary colors from AppSettings.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.prefs.AppSettings;

import theme.ColorUtils;

public class BaseDialogFragment extends AppCompatDialogFragment {
    public static final int DEFAULT_MODE;
    static {
        DEFAULT_MODE = 0;
    }

    public void onDialogShown() {
    }

    public static void applyDialogTheme(Dialog dialog) {
        int primaryColor = AppSettings.getPrimaryColor();
        ColorUtils.tintDialog(dialog, AppSettings.getAccentColor(), primaryColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment embedded as an ordinary view has no dialog to theme, so nothing is installed.
        if (!getShowsDialog()) {
            return;
        }

        Dialog d = getDialog();
        if (d != null) {
            d.setOnShowListener(new DialogShowListener(this, 0));
        }
    }

    /**
     * True when the fragment is not added or is detached.
     */
    public final boolean isDetachedOrNotAdded() {
        return !isAdded() || isDetached();
    }
}
