/*
 * Handles back and escape in the chooser's dialog: it first tries to step back in the activity's
 * navigation and, only when that fails, cancels the activity and dismisses the dialog.
 */
package app.ui.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zenvevan.file.manager.picker.FileChooserActivity;

public final class PickerKeyListener implements DialogInterface.OnKeyListener {
    public final FileChooserActivity activity;

    public PickerKeyListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        FileChooserActivity activity = this.activity;
        int index = FileChooserActivity.defaultIndex;
        // back or escape key released
        if (keyCode != 4 && keyCode != 111) {
            return false;
        }
        // Acts only on an uncancelled key-up (action 1); key-down events return false and are not
        // consumed.
        if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
            if (!activity.navigateBack()) {
                activity.setResult(Activity.RESULT_CANCELED);
                dialogInterface.dismiss();
            }
            // The release is consumed whether navigation stepped back or the dialog closed.
            return true;
        }
        return false;
    }
}
