package app.downloader.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.IconCompat;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.download.DownloadInfo;
import app.download.DownloadListener2;
import app.download.DownloadListener3;
import app.download.DownloadStore;
import download.cache.DownloadManager2;
import download.cache.OkDownloaderListenerWrapper;
import app.transfer.DownloadTask;
import app.transfer.TransferListener;
import app.utils.BuildFlags;
import compat.AppNotificationManager;
import compat.NotificationAction;
import compat.NotificationText;

import java.util.LinkedHashMap;

/**
 * Shows download notifications, updating them on the main thread.
 */
public final class DownloadNotifier implements DownloadListener3, DownloadListener2 {

	@NonNull
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AppNotificationManager notificationManager;

	public DownloadNotifier() {
		// The manager is created in a posted runnable, so it stays null until that runnable runs.
		// Every later post checks for null before using it.
		this.mainHandler.post(() -> notificationManager = AppNotificationManager.from(FileApp.getInstance()));
	}

	public static PendingIntent createPendingIntent(String action, DownloadInfo info) {
		final Intent i = new Intent(action);
		// The explicit package limits the broadcast to receivers in this app.
		i.setPackage("com.zenvevan.file.manager");
		i.putExtra("extra_download_info", info);
		// Intents that differ only in extras match the same PendingIntent. With request code 0 and
		// FLAG_UPDATE_CURRENT, each call therefore replaces the DownloadInfo extra of the previous
		// one.
		return PendingIntent.getBroadcast(
				FileApp.getInstance(),
				0,
				i,
				(BuildFlags.SUPPORTS_IMMUTABLE_FLAG ?
						PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	public static NotificationAction createCancelAction(FileApp context, DownloadInfo info) {
		return new NotificationAction(
				IconCompat.createWithResource(null, "", R.drawable.ic_menu_delete),
				NotificationText.limit(context.getString(R.string.cancel)),
				createPendingIntent("com.zenvevan.file.manager.action.downloader.ACTION_CANCEL", info),
				new Bundle(),
				null,
				null,
				true,
				0,
				true,
				false,
				false
		);
	}

	@Override
	public void postUpdate(@NonNull DownloadInfo info) {
		mainHandler.post(() -> {
			if (notificationManager == null) return;
			notificationManager.notify(info, createCancelAction(FileApp.getInstance(), info));
		});
	}

	@Override
	public void onAdded(@NonNull DownloadInfo downloadInfo) {
		postUpdate(downloadInfo);
	}

	@Override
	public void onUpdated(@NonNull DownloadInfo downloadInfo) {
		// The store is updated before the notification is posted.
		DownloadStore.SORT_ORDER.update(downloadInfo, this);
		postUpdate(downloadInfo);
	}

	@Override
	public void onRemoved(@NonNull DownloadInfo downloadInfo) {
		// Detach this notifier from the listeners of the running task.
		final LinkedHashMap tasks = DownloadManager2.tasks;
		// The tasks map is locked before the wrapper's listener list. Code that takes both locks
		// should keep this order.
		synchronized (tasks) {
			final DownloadTask task = (DownloadTask) tasks.get(downloadInfo.id);
			final TransferListener listener = task != null ? task.listener : null;
			if (listener != null) {
				// Any listener that is not an OkDownloaderListenerWrapper throws
				// ClassCastException here.
				final OkDownloaderListenerWrapper wrapper = (OkDownloaderListenerWrapper) listener;
				synchronized (wrapper.listeners) {
					wrapper.listeners.remove(this);
				}
			}
		}
		mainHandler.post(() -> {
			if (notificationManager == null) return;
			notificationManager.cancel(downloadInfo);
		});
	}

	@Override
	public void onCompleted(@NonNull DownloadInfo downloadInfo) {
		DownloadStore.SORT_ORDER.update(downloadInfo, this);
		postUpdate(downloadInfo);
	}
}
