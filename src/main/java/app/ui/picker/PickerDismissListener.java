/*
 * Closes the file chooser activity whenever its dialog is dismissed.
 */
package app.ui.picker;

import android.content.DialogInterface;

import com.zenvevan.file.manager.picker.FileChooserActivity;

public final class PickerDismissListener implements DialogInterface.OnDismissListener {
    public final FileChooserActivity activity;

    public PickerDismissListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        FileChooserActivity activity = this.activity;
        int index = FileChooserActivity.defaultIndex;
        // Any dismissal, by the user or from code, ends the activity.
        activity.finish();
    }
}
