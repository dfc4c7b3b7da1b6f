package app.downloader.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.download.DownloadInfo;
import app.download.DownloadListener2;
import app.download.DownloadListener3;
import app.download.DownloadStore;
import download.cache.DownloadManager2;
import download.cache.OkDownloaderListenerWrapper;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import config.BuildFlags;
import app.task.TaskRunnable;

import java.util.Map;

/**
 * Shows download notifications, updating them on the main thread.
 */
public final class DownloadNotifier implements DownloadListener3, DownloadListener2 {

	@NonNull
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public NotificationManagerCompat notificationManager;

	public DownloadNotifier() {
		// The manager and the "downloader" channel are made in a posted runnable (DispatchTask
		// kind 25), so the manager stays null until it runs. Every later post checks for null.
		this.mainHandler.post(new compat.DispatchTask(this, 25));
	}

	public static PendingIntent createPendingIntent(String action, DownloadInfo info) {
		final Intent i = new Intent(action);
		// The explicit package limits the broadcast to receivers in this app.
		i.setPackage("com.zenvevan.file.manager");
		i.putExtra("extra_download_info", info);
		// Intents that differ only in extras match the same PendingIntent. The download id is used
		// as the request code, so FLAG_UPDATE_CURRENT only replaces the extra of the same download.
		return PendingIntent.getBroadcast(
				FileApp.getInstance(),
				(int) info.downloadId,
				i,
				(BuildFlags.SUPPORTS_IMMUTABLE_FLAG ?
						PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	public static NotificationCompat.Action createCancelAction(FileApp context, DownloadInfo info) {
		return new NotificationCompat.Action.Builder(
				IconCompat.createWithResource(context, R.drawable.ic_menu_delete),
				context.getString(R.string.cancel),
				createPendingIntent("com.zenvevan.file.manager.action.downloader.ACTION_CANCEL", info)
		).build();
	}

	@Override
	public void onUpdate(@NonNull DownloadInfo info) {
		mainHandler.post(() -> {
			if (notificationManager == null) return;
			// TaskRunnable kind 21 builds the notification for the status and posts it.
			new TaskRunnable(21, this, info).run();
		});
	}

	@Override
	public void onAdded(@NonNull DownloadInfo downloadInfo) {
		onUpdate(downloadInfo);
	}

	@Override
	public void onUpdated(@NonNull DownloadInfo downloadInfo) {
		// The store is updated before the notification is posted.
		DownloadStore.SORT_ORDER.update(downloadInfo, this);
		onUpdate(downloadInfo);
	}

	@Override
	public void onRemoved(@NonNull DownloadInfo downloadInfo) {
		// Detach this notifier from the listeners of the running task.
		final Map<Integer, DownloadTask> tasks = DownloadManager2.INSTANCE.getRunningTasks();
		// The tasks map is locked before the wrapper's listener list. Code that takes both locks
		// should keep this order.
		synchronized (tasks) {
			final DownloadTask task = tasks.get(downloadInfo.downloaderImplKey);
			final DownloadListener listener = task != null ? task.getListener() : null;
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
			notificationManager.cancel((int) downloadInfo.downloadId);
		});
	}

	@Override
	public void onCompleted(@NonNull DownloadInfo downloadInfo) {
		DownloadStore.SORT_ORDER.update(downloadInfo, this);
		onUpdate(downloadInfo);
	}
}
