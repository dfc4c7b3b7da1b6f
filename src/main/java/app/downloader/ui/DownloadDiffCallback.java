package app.downloader.ui;

import androidx.recyclerview.widget.q_2;

import app.download.DownloadInfo;

import rk.h_2;

public final class DownloadDiffCallback extends q_2.e_2 {


    @Override
    public final boolean a(Object oldItem, Object newItem) {
        return h_2.a((DownloadInfo) oldItem, (DownloadInfo) newItem);
    }

    @Override
    public final boolean b(Object oldItem, Object newItem) {
        DownloadInfo oldInfo = (DownloadInfo) oldItem;
        DownloadInfo newInfo = (DownloadInfo) newItem;
        long oldId = oldInfo.downloadId;
        long newId = newInfo.downloadId;
        // Only equal positive ids match, so two entries with id 0 or a negative id never count as
        // the same item.
        return oldId == newId && newId > 0;
    }

    @Override
    public final Object c(Object oldItem, Object newItem) {
        DownloadInfo oldInfo = (DownloadInfo) oldItem;
        DownloadInfo newInfo = (DownloadInfo) newItem;
        // only the downloaded size changed: send a partial-update payload
        if (h_2.a(oldInfo.fileName, newInfo.fileName) &&
                h_2.a(oldInfo.fileNameFromResponse, newInfo.fileNameFromResponse) &&
                oldInfo.status == newInfo.status &&
                h_2.a(oldInfo.storageUri, newInfo.storageUri) &&
                oldInfo.totalSize == newInfo.totalSize &&
                h_2.a(oldInfo.documentInfo, newInfo.documentInfo) &&
                oldInfo.downloadedSize != newInfo.downloadedSize) {
            // Payload 1 marks a change limited to downloadedSize. Any other difference, or no
            // difference at all, returns null.
            return 1;
        }
        return (Object) null;
    }
}
