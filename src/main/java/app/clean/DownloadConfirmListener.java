package app.clean;

import android.content.DialogInterface;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;

import app.binding.DialogConfirmDeleteBinding;
import app.downloader.ui.DownloadListTask;
import app.downloader.ui.DownloaderViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the delete-confirmation dialog; the fragment, list and binding are captured
 * when the dialog is built.
 */
public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final DownloaderFragment fragment;
    public final List downloadInfoList;
    public final DialogConfirmDeleteBinding viewBinding;

    public DownloadConfirmListener(DownloaderFragment downloaderFragment, ArrayList list, DialogConfirmDeleteBinding dialogConfirmDeleteBinding) {
        this.fragment = downloaderFragment;
        this.downloadInfoList = list;
        this.viewBinding = dialogConfirmDeleteBinding;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DownloaderFragment downloaderFragment = this.fragment;
        List list = this.downloadInfoList;
        DialogConfirmDeleteBinding dialogConfirmDeleteBinding = this.viewBinding;
        int i2 = DownloaderFragment.defaultMode;
        Intrinsics.e(downloaderFragment, "this$0");
        Intrinsics.e(list, "$downloadInfoList");
        Intrinsics.e(dialogConfirmDeleteBinding, "$viewBinding");
        DownloaderViewModel viewModel = downloaderFragment.getViewModel();
        // Read at click time, so the checkbox state at the moment of confirming is what reaches
        // DownloadListTask.
        boolean isChecked = ((MaterialCheckBox) dialogConfirmDeleteBinding.checkbox).isChecked();
        cc.a0_2.q(i9.d_2.P(viewModel), zk.a0_2.b, new DownloadListTask(list, viewModel, isChecked, null), 2);
    }
}
