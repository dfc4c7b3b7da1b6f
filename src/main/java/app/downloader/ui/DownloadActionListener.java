/*
 * Callbacks for a download row: its action button and a tap on the row.
 */
package app.downloader.ui;

import android.view.View;

import app.download.DownloadInfo;

public interface DownloadActionListener<T> {
    void onActionClick(DownloadInfo downloadInfo);
    void onItemClick(View v, int pos, DownloadInfo downloadInfo);
}
