/*
 * Handles download notification actions. It reads the DownloadInfo from the intent and hands it to
 * DownloadStore.SORT_ORDER to resume, pause or delete it, depending on the intent action.
 */
package com.zenvevan.file.manager.tools.downloader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.DownloadInfo;
import app.download.DownloadStore;

public final class DownloaderActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        DownloadInfo item = intent.getParcelableExtra("extra_download_info");
        // An intent without the item is ignored; so is one whose action is null or unknown.
        if (item == null) return;
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.zenvevan.file.manager.action.downloader.ACTION_RESUME":
                // Resume and retry share one path, and both pass null as the second argument.
                case "com.zenvevan.file.manager.action.downloader.ACTION_RETRY":
                    DownloadStore.SORT_ORDER.resume(item, null);
                    break;
                case "com.zenvevan.file.manager.action.downloader.ACTION_PAUSE":
                    DownloadStore.SORT_ORDER.pause(item);
                    break;
                case "com.zenvevan.file.manager.action.downloader.ACTION_CANCEL":
                    DownloadStore.SORT_ORDER.delete(item, false);
                    break;
            }
        }
    }
}
