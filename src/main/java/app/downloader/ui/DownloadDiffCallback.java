/*
 * Compares DownloadInfo entries for a ListAdapter. Two entries are the same item only when they
 * share a positive downloadId, and their contents match only when the objects are equal. When
 * nothing but downloadedSize changed, getChangePayload returns 1 so the bound holder gets a
 * partial update instead of a full rebind.
 */
package app.downloader.ui;

import androidx.recyclerview.widget.DiffUtil;
import app.download.DownloadInfo;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDiffCallback extends DiffUtil.ItemCallback {


    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Intrinsics.areEqual((DownloadInfo) oldItem, (DownloadInfo) newItem);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        DownloadInfo oldInfo = (DownloadInfo) oldItem;
        DownloadInfo newInfo = (DownloadInfo) newItem;
        long oldId = oldInfo.downloadId;
        long newId = newInfo.downloadId;
        // An id of 0 or below never matches, so two entries that both have id 0 always count as
        // different items.
        return oldId == newId && newId > 0;
    }

    @Override
    public final Object getChangePayload(Object oldItem, Object newItem) {
        DownloadInfo oldInfo = (DownloadInfo) oldItem;
        DownloadInfo newInfo = (DownloadInfo) newItem;
        // only the downloaded size changed: send a partial-update payload
        if (Intrinsics.areEqual(oldInfo.fileName, newInfo.fileName) &&
                Intrinsics.areEqual(oldInfo.fileNameFromResponse, newInfo.fileNameFromResponse) &&
                oldInfo.status == newInfo.status &&
                Intrinsics.areEqual(oldInfo.storageUri, newInfo.storageUri) &&
                oldInfo.totalSize == newInfo.totalSize &&
                Intrinsics.areEqual(oldInfo.documentInfo, newInfo.documentInfo) &&
                oldInfo.downloadedSize != newInfo.downloadedSize) {
            // The 1 arrives as the only element of the payloads list in DownloaderTaskAdapter's
            // three-argument onBindViewHolder.
            return 1;
        }
        // Null means any other difference, such as a new status or file name, produces a full
        // rebind with an empty payload list.
        return (Object) null;
    }
}
