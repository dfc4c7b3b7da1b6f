/*
 * Shows one download as a list row: its name, file icon, progress, size, time and an action button
 * whose label and icon follow the download's mapped status. bind first resets the icons and hides
 * the progress views, then the status switch turns on what each state needs, so a reused row keeps
 * nothing from its previous item. A bind with payload 1 takes a short path that only refreshes
 * progress and size through updateProgress, which the full bind also calls. The row's activated
 * state mirrors whether the adapter's selection has its position checked.
 */
package app.downloader.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import androidx.core.content.ContextCompat;
import model.DocumentInfo;
import app.download.DownloadInfo;
import app.files.BillingConstants;
import app.files.IconLoader;
import app.files.IconResolver;
import app.files.IconTinter;
import app.files.MimeTypes;
import app.filemanager.util.FilePathUtils;
import app.status.DownloadStatusMapper;
import app.ui.holder.DownloadItemBinding;
import format.FileSizeFormatter;
import documents.list.BaseViewHolder;
import documents.list.DirectoryAdapter;
import documents.list.Selection;
import player.controls.ActionClickListener2;
import player.controls.DispatchingClickListener;

import java.util.List;

public final class DownloadViewHolder extends BaseViewHolder {

    public final static int ZERO = 0;
    
    /**
     * Loads thumbnails and mime icons for rows that have a DocumentInfo.
     */
    public final IconLoader iconHelper;
    public final DownloadItemBinding binding;

    /**
     * The button listeners are set once here rather than in bind, since one holder is rebound for
     * many rows.
     */
    public DownloadViewHolder(DownloadItemBinding binding, IconLoader iconHelper) {
        super(binding.getRoot());
        this.iconHelper = iconHelper;

        this.binding = binding;

        binding.action.setOnClickListener(new DispatchingClickListener(this, 13));
        binding.secondaryAction.setOnClickListener(new ActionClickListener2(this, 12));
    }

    @Override
    public void updateSelection(int position) {
        // No selection yet, or an unchecked position, leaves the row not activated.
        final Selection sel = selection;
        this.itemView.setActivated(sel != null && sel.isItemChecked(position));
    }

    @SuppressLint("SetTextI18n")
    public void bind(DownloadInfo info, List<?> payloads, DirectoryAdapter adapter) {
        // The adapter serves as the selection, so the activated state is refreshed on every bind,
        // including the progress-only ones.
        selection = adapter;
        updateSelection(getBindingAdapterPosition());

        // Payload 1 only refreshes the progress.
        if (payloads.contains(1)) {
            updateProgress(info);
            return;
        }

        // The shown name falls back from the stored file name to fileNameFromResponse, then to the
        // URL itself.
        String fileName = info.fileName;
        if (fileName == null) {
            fileName = info.fileNameFromResponse;
            if (fileName == null) {
                fileName = info.url;
            }
        }
        // Clears the previous thumbnail and stops running fades, leaving the mime icon fully
        // visible and the thumbnail transparent until iconHelper loads a new one.
        IconLoader.clear(binding.iconThumb);
        binding.iconMime.animate().cancel();
        binding.iconMime.setAlpha(1f);
        binding.iconThumb.animate().cancel();
        binding.iconThumb.setAlpha(0f);
        binding.iconThumb.setImageBitmap(null);
        final DocumentInfo documentInfo = info.documentInfo;
        if (documentInfo != null) {
            binding.iconMime.setVisibility(View.VISIBLE);
            iconHelper.load(documentInfo, binding.iconThumb, binding.iconMime, binding.iconMimeBackground);
        } else {
            // Without a DocumentInfo, the icon comes from the mime type guessed from the file
            // name's extension, and the background color from IconTinter, given
            // R.color.item_doc_file as its last argument.
            final String mime = MimeTypes.getMimeType(FilePathUtils.getExtension(fileName));
            final int color = IconTinter.get(
                    binding.getRoot().getContext(),
                    mime,
                    "com.zenvevan.file.manager.externalstorage.documents",
                    "",
                    ContextCompat.getColor(FileApp.getInstance(), R.color.item_doc_file)
            );
            binding.iconMime.setImageResource(IconResolver.mimeIconRes(mime));
            binding.iconMimeBackground.setVisibility(View.VISIBLE);
            binding.iconMimeBackground.setColor(color);
        }

        binding.name.setText(fileName);
        binding.name.setEnabled(true);
        updateProgress(info);
        // The finish time is shown only when set; several statuses below overwrite it with their
        // own text.
        binding.time.setVisibility(info.finishTime != null ? View.VISIBLE : View.GONE);
        if (info.finishTime != null) {
            binding.time.setText(BillingConstants.formatTime(info.finishTime, FileApp.getInstance()));
        }
        // Progress views start hidden; only the statuses that need them turn them back on.
        binding.progressBar.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
        switch (DownloadStatusMapper.map(info.status)) {
            // Statuses 0 and 1 show progress, a pause action and a downloading label in the time
            // field.
            case 0:
            case 1: {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressText.setVisibility(View.VISIBLE);
                binding.action.setText(R.string.downloader_string_pause);
                binding.action.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_downloader_pause,
                        0,
                        0
                );
                binding.time.setVisibility(View.VISIBLE);
                binding.time.setText(R.string.string_downloading);
            }
            break;
            // Status 2 keeps the progress visible but offers start and marks the row as paused.
            case 2: {
                binding.action.setText(FileApp.getInstance().getString(R.string.downloader_string_start));
                binding.action.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_downloader_start,
                        0,
                        0
                );
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressText.setVisibility(View.VISIBLE);
                binding.time.setVisibility(View.VISIBLE);
                binding.time.setText(R.string.paused);
            }
            break;
            case 3: {
                binding.action.setText(R.string.menu_open);
                binding.action.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_downloader_open,
                        0,
                        0
                );
                // Replaces the downloaded/total text from updateProgress with only the formatted
                // total size.
                binding.size.setText(FileSizeFormatter.format(info.totalSize));
            }
            break;
            case 4: {
                binding.action.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_downloader_start,
                        0,
                        0
                );
                binding.action.setText(FileApp.getInstance().getString(R.string.downloader_string_start));
                // Status 4 marks the name as a missing file, disables it, and offers start again.
                binding.name.setText(FileApp.getInstance().getString(R.string.downloader_file_not_exist, fileName));
                binding.name.setEnabled(false);
                binding.size.setText(FileSizeFormatter.format(info.totalSize));
            }
            break;
            case 5:
            case 6: {
                // Statuses 5 and 6 show a failure label and offer start; the progress views stay
                // hidden.
                binding.time.setVisibility(View.VISIBLE);
                binding.time.setText(R.string.downloader_download_failed);
                binding.action.setText(R.string.downloader_string_start);
                binding.action.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_downloader_start,
                        0,
                        0
                );
            }
            break;
            // Any other value changes nothing after the reset above.
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateProgress(DownloadInfo info) {
        final long total = info.totalSize;
        // A total of zero or less, such as an unknown size, shows 0% rather than dividing by it.
        if (total > 0L) {
            // Percentage truncated to an int: 512 of 2048 bytes gives 512/2048*100 = 25, shown as
            // "25%".
            int progress = (int) ((float) info.downloadedSize * 1.0f / total * 100);
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= 24)
                binding.progressBar.setProgress(progress, true);
            else binding.progressBar.setProgress(progress);
            binding.progressText.setText(progress + "%");
        } else {
            binding.progressBar.setProgress(0);
            binding.progressText.setText("0%");
        }
        binding.size.setText(FileSizeFormatter.format(info.downloadedSize)
                + "/" + FileSizeFormatter.format(info.totalSize));
    }
}
