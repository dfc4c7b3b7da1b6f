/*
 * Dialog button handler picked by kind. Kind 0 and any unknown kind cancel the dialog, 1 passes
 * the click to CleanSettingsPrefFragment.cancelDeleteDialog, and 2 passes it to
 * ShareHelper.onCancelClick, each with the dialog and the button index.
 */
package app.listeners;

import android.content.DialogInterface;

import com.velvonor.browser.fragment.CleanSettingsPrefFragment;

import app.share.ShareHelper;

public final class DismissOrActionListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissOrActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(final DialogInterface d, final int v) {
        switch (kind) {
            case 0:
                d.cancel();
                break;

            case 1:
                CleanSettingsPrefFragment.cancelDeleteDialog(d, v);
                break;

            case 2:
                ShareHelper.onCancelClick(d, v);
                break;

            // Any other kind falls back to a plain cancel, like kind 0.
            default:
                d.cancel();
        }
    }
}
