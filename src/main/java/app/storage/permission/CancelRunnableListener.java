/*
 * Runs the stored action when a dialog is cancelled by back press or outside touch;
 * StoragePermissions passes it the runnable that may finish the activity.
 */
package app.storage.permission;

import android.content.DialogInterface;

public final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    public final Runnable cancelAction;

    public CancelRunnableListener(FinishActivityRunnable finishRunnable) {
        cancelAction = finishRunnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Runnable cancelAction = this.cancelAction;
        int flag = PermissionDialogFragment.DEFAULT_FLAG;
        cancelAction.run();
    }
}
