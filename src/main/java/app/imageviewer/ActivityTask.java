/*
 * Runs one of two actions on an ImageViewerActivity, chosen by the action code given at
 * construction. Code 0 reopens the activity's intent data URI, but only when s0_2.O(activity) is
 * false, the reopen setting is on and storage permission is granted. Any other code hides the
 * activity's progress bar.
 */
package app.imageviewer;

import android.view.View;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;

import app.storage.permission.StoragePermissions;

import app.prefs.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTask implements Runnable {

    public final int action;
    public final ImageViewerActivity activity;

    public ActivityTask(ImageViewerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public void run() {
        switch (action) {
            case 0: {
                var activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!s0_2.O(activity) && AppSettings.isReopenEnabled() && StoragePermissions.hasStoragePermission(activity)) {
                    var data = activity.getIntent().getData();
                    // A reopen whose intent carries no data URI throws here instead of calling
                    // openUri.
                    Intrinsics.checkNotNull(data);
                    activity.openUri(data);
                }
                return;
            }
            default: {
                var activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                var pb = activity.progressBar;
                if (pb == null) {
                    // This call always throws, so the progress bar must be assigned before this
                    // task runs; the throw null after it never runs.
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                } else {
                    pb.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
