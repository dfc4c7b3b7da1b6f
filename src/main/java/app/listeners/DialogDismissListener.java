/*
 * Dialog button handler that cancels the dialog for every action code except 2. Code 2 hands the
 * dialog and the pressed button to CleanSettingsFragment.cancelCleanDialog instead.
 */
package app.listeners;

import android.content.DialogInterface;

import com.velvonor.browser.fragment.CleanSettingsFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {

        switch (action) {
            case 0:
                dialog.cancel();
                break;

            case 1:
                dialog.cancel();
                break;

            // This is the only code that does not cancel here. Closing is left to
            // cancelCleanDialog, which also gets whichButton.
            case 2:
                CleanSettingsFragment.cancelCleanDialog(dialog, whichButton);
                break;

            case 3:
                dialog.cancel();
                break;

            case 4:
                dialog.cancel();
                break;

            // Unknown codes, negative ones included, fall back to a plain cancel, as codes 0, 1, 3
            // and 4 do.
            default:
                dialog.cancel();
                break;
        }
    }
}
