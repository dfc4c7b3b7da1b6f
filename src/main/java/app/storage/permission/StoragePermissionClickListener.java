/*
 * Click handler that asks for storage access with code 47 only when the activity does not already
 * have it.
 */
package app.storage.permission;

import android.view.View;

import app.base.BaseActivity;

public final class StoragePermissionClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int requestCode;

    public StoragePermissionClickListener(BaseActivity activity) {
        this.activity = activity;
        this.requestCode = 47;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity activity = this.activity;
        int requestCode = this.requestCode;
        boolean skipStoragePermission =
                StoragePermissions.hasStoragePermission(activity);
        // When access is already held, a click has no effect.
        if (!skipStoragePermission) {
            StoragePermissions.requestStoragePermission(activity, requestCode);
        }
    }
}
