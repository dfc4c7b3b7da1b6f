/*
 * Contract for a download store: update takes a new download and a DownloadListener2, getDownloads
 * returns the list, and SORT_ORDER exposes DownloadManager2.INSTANCE.
 */
package app.download;

import download.cache.DownloadManager2;

import java.util.List;

public interface DownloadStore {
    DownloadManager2 SORT_ORDER = DownloadManager2.INSTANCE;

    public boolean update(DownloadInfo newDownload,
                          DownloadListener2 previousDownloadListener);

    List<DownloadInfo> getDownloads();
}
