/*
 * Runs as a LiveData observer: for kind 15, each emitted download rewrites every field of the
 * dialog's binding, so any change in status, bytes or times refreshes the whole dialog at once.
 */
package compat;

import android.view.View;

import androidx.lifecycle.Observer;

import com.zenvevan.file.manager.R;

import app.clean.DownloadDetailDialog;
import app.download.DownloadInfo;
import app.files.BillingConstants;
import app.status.DownloadStatusMapper;
import app.ui.holder.DownloadDetailBinding;
import format.FileSizeFormatter;

/**
 * LiveData observers of the screens, chosen by kind: 15 fills the download properties dialog from
 * the observed download (name, URL, folder, size, status, speed, progress and times).
 */
public final class ObserverAdapter implements Observer<Object> {
    public final Object target;
    public final int kind;

    public ObserverAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Other kinds and a null emission return before any cast, so no view is touched.
        if (kind != 15 || value == null) return;
        DownloadDetailDialog dialog = (DownloadDetailDialog) target;
        DownloadInfo info = (DownloadInfo) value;
        DownloadDetailBinding binding = dialog.binding;
        // Without a binding there are no views to fill, so the update is skipped.
        if (binding == null) return;
        DownloadDetailDialog.bindInfo(dialog, info);
        // The name falls back from the stored file name to the one taken from the response, and
        // then to the URL.
        String name = info.fileName != null ? info.fileName : info.fileNameFromResponse != null ? info.fileNameFromResponse : info.url;
        binding.name.setText(name);
        binding.url.setText(info.url);
        binding.size.setText(FileSizeFormatter.format(info.totalSize));
        // Mapped state 0 or 1 reads as downloading, 2 as paused and 3 as complete; any other value
        // reads as an error.
        int state = DownloadStatusMapper.map(info.status);
        binding.status.setText(state == 3 ? R.string.downloader_status_complete
                : state == 2 ? R.string.paused
                : state == 0 || state == 1 ? R.string.string_downloading : R.string.downloader_status_error);
        // The speed and progress rows appear only while downloading, though their text is
        // refreshed either way.
        boolean running = state == 0 || state == 1;
        binding.speedLayout.setVisibility(running ? View.VISIBLE : View.GONE);
        binding.speed.setText(FileSizeFormatter.format(info.bytesPerSecond) + "/s");
        binding.progressLayout.setVisibility(running ? View.VISIBLE : View.GONE);
        // 25 of 100 bytes gives 25; an unknown or zero total shows 0 instead of dividing by zero.
        int progress = info.totalSize > 0 ? (int) (info.downloadedSize * 100 / info.totalSize) : 0;
        binding.progressBar.setProgress(progress);
        binding.progressText.setText(progress + "%");
        binding.createTime.setText(BillingConstants.formatTime(info.createTime, dialog.requireContext()));
        // The finish row is hidden while there is no finish time, and its text is set only when
        // one exists.
        binding.finishTimeLayout.setVisibility(info.finishTime != null ? View.VISIBLE : View.GONE);
        if (info.finishTime != null) {
            binding.finishTime.setText(BillingConstants.formatTime(info.finishTime, dialog.requireContext()));
        }
    }
}
