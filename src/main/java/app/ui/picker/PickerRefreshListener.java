/*
 * Forwards both the swipe-to-refresh gesture and the status view's retry action to the file
 * chooser activity.
 */
package app.ui.picker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvevan.file.manager.picker.FileChooserActivity;

import statusview.StatusView;

public final class PickerRefreshListener implements SwipeRefreshLayout.OnRefreshListener, StatusView.RefreshRetryListener {
    public final FileChooserActivity activity;

    public PickerRefreshListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    /**
     * A swipe goes through reload, whereas the retry action below calls loadDirectory with true.
     */
    @Override
    public final void onRefresh() {
        FileChooserActivity activity = this.activity;
        int index = FileChooserActivity.defaultIndex;
        activity.reload();
    }

    @Override
    public final void onReload() {
        FileChooserActivity activity = this.activity;
        int index = FileChooserActivity.defaultIndex;
        activity.loadDirectory(true);
    }
}
