/*
 * Handles the positive click of a confirmation dialog over a list of download entries by handing
 * the work to the downloader view model. The dialog's checkbox is read at click time. That value,
 * the list and the view model go to a DownloadListTask launched on the IO dispatcher in the view
 * model's scope, so the work runs off the main thread and is tied to that scope.
 */
package app.clean;

import android.content.DialogInterface;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;

import com.zenvevan.file.manager.databinding.DialogConfirmDeleteDownloadTaskBinding;
import app.downloader.ui.DownloadListTask;
import app.downloader.ui.DownloaderViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final DownloaderFragment fragment;
    /**
     * The entries the task will process, passed on unchanged from the constructor.
     */
    public final List downloadInfoList;
    public final DialogConfirmDeleteDownloadTaskBinding viewBinding;

    public DownloadConfirmListener(DownloaderFragment downloaderFragment, ArrayList list, DialogConfirmDeleteDownloadTaskBinding dialogConfirmDeleteBinding) {
        this.fragment = downloaderFragment;
        this.downloadInfoList = list;
        this.viewBinding = dialogConfirmDeleteBinding;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DownloaderFragment downloaderFragment = this.fragment;
        List list = this.downloadInfoList;
        DialogConfirmDeleteDownloadTaskBinding dialogConfirmDeleteBinding = this.viewBinding;
        int i2 = DownloaderFragment.defaultMode;
        Intrinsics.checkNotNullParameter(downloaderFragment, "this$0");
        Intrinsics.checkNotNullParameter(list, "$downloadInfoList");
        Intrinsics.checkNotNullParameter(dialogConfirmDeleteBinding, "$viewBinding");
        DownloaderViewModel viewModel = downloaderFragment.getViewModel();
        // Read before the launch so the background task gets the state at click time as a plain
        // boolean, without touching the view from the IO thread.
        boolean isChecked = ((MaterialCheckBox) dialogConfirmDeleteBinding.checkbox).isChecked();
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DownloadListTask(list, viewModel, isChecked, null));
    }
}
