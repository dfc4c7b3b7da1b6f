/*
 * Click handler that dismisses its dialog and then asks for storage access for the given activity,
 * so the access screen or prompt is not opened with the dialog still showing.
 */
package app.storage.permission;

import android.app.Dialog;
import android.view.View;

import app.base.BaseActivity;

public final class GrantPermissionListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final int requestCode;
    public final Dialog dialog;

    public GrantPermissionListener(final Dialog dialog, final BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
        // Fixed code 47 is the code the activity receives with the result of this request.
        requestCode = 47;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        StoragePermissions.requestStoragePermission(activity, requestCode);
    }
}
