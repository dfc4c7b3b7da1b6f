/*
 * Show listener that serves two kinds of owner. Kind 0 treats owner as a BaseDialogFragment: it
 * runs the fragment's onDialogShown hook, then themes the fragment's dialog, ignoring any
 * exception. Any other kind treats owner as a Dialog and tints it directly with the accent and
 * primary colors.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.progress.ProgressDialogFragment;

import app.prefs.AppSettings;

import java.util.HashSet;

import theme.ColorUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    private static final int FRAGMENT = 0;
    public final int kind;
    /**
     * Typed as View.OnCreateContextMenuListener, which both Fragment and Dialog implement, so one
     * field can hold either owner. kind decides which cast onShow uses.
     */
    public final View.OnCreateContextMenuListener owner;

    public DialogShowListener(View.OnCreateContextMenuListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case FRAGMENT: {
                BaseDialogFragment fragment = (BaseDialogFragment) owner;
                int mode = BaseDialogFragment.DEFAULT_MODE;
                fragment.onDialogShown();
                try {
                    BaseDialogFragment.applyDialogTheme(fragment.getDialog());
                } catch (Exception e) {}
                break;
            }
            default: {
                Dialog dlg = (Dialog) owner;
                HashSet instances = ProgressDialogFragment.activeTaskIds;
                ColorUtils.tintDialog(dlg, AppSettings.getAccentColor(), AppSettings.getPrimaryColor());
                break;
            }
        }
    }
}
