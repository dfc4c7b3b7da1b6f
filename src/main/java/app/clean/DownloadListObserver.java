/*
 * Reacts to events on the downloader screen for one DownloaderFragment. As a fragment-result
 * listener, it starts a new download from the data that a create-download dialog returns. As a
 * LiveData observer, it switches between the list and the empty message, hides the loading
 * indicator and submits each new list to the fragment's adapter. Both paths read the fragment's
 * view model, binding or adapter at call time, so they must only fire once those are set up.
 */
package app.clean;

import android.view.View;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.downloader.ui.CreateDownloadDialog;
import app.downloader.ui.DownloaderViewModel;
import app.downloader.ui.NewDownloadLambda;
import external.ExternalAppUtils;
import com.zenvevan.file.manager.databinding.FragmentDownloaderBinding;
import compat.DispatchTask;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

public final class DownloadListObserver implements FragmentResultListener, Observer {
    /**
     * The fragment whose view model, binding and adapter both callbacks use.
     */
    public final DownloaderFragment fragment;

    public DownloadListObserver(DownloaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        DownloaderFragment fragment = this.fragment;
        int flags = DownloaderFragment.NONE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        // Any other request key is ignored, as is a result bundle without a NewDownload
        // parcelable.
        if (requestKey.equals("key.new_download")) {
            CreateDownloadDialog.NewDownload newDownload = (CreateDownloadDialog.NewDownload) bundle.getParcelable("key.new_download");
            if (newDownload != null) {
                DownloaderViewModel viewModel = fragment.getViewModel();
                String url = newDownload.url;
                String str = newDownload.fileName;
                String str2 = newDownload.downloadPath;
                EnableFlagAction enableFlagAction = new EnableFlagAction(fragment);
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(str, "fileName");
                Intrinsics.checkNotNullParameter(str2, "downloadPath");
                // Runs on the IO dispatcher in the view model's scope with the name, path and URL
                // from the dialog; the EnableFlagAction built above is passed along with them.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new NewDownloadLambda(str, viewModel, str2, url, enableFlagAction, null));
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        DownloaderFragment fragment = this.fragment;
        // A null list fails the not-null check below with an exception.
        List list = (List) obj;
        int flags = DownloaderFragment.NONE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        FragmentDownloaderBinding binding = fragment.binding;
        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        Intrinsics.checkNotNullExpressionValue(list, "it");
        // Exactly one of the list and the empty message is visible: the list when there is at
        // least one item, the message when there are none (0 is visible, 8 is gone).
        recyclerView.setVisibility(!list.isEmpty() ? 0 : 8);
        TextView textView = (TextView) binding.empty;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.empty");
        textView.setVisibility(list.isEmpty() ? 0 : 8);
        ProgressBar progressBar = (ProgressBar) binding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        // The loading indicator is hidden on every delivery, including an empty one.
        progressBar.setVisibility(View.GONE);
        ListAdapter listAdapter2 = fragment.adapter;
        DispatchTask supplier = new DispatchTask(fragment, 18);
        // The task runs after the adapter has committed the new list, so anything it does sees the
        // updated items.
        listAdapter2.submitList(list, supplier);
    }
}
