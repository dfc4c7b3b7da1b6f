/*
 * Receives a CopyMoveTask's lifecycle callbacks and posts the UI work for each one to the main
 * thread through ThreadHelper.runOnMain. Progress calls are throttled: one goes through when its
 * status differs from the previous call, when the top activity changed, or after 600 ms (status 0)
 * or 700 ms. Before posting, it derives speed and remaining time from the time since onStart.
 * CopyMoveTask's constructor sets task, cut, label and notification before any callback.
 */
package app.filetask;

import android.app.Activity;

import actions.ConsumerAction;

import app.progress.TaskProgressInfo;
import app.tasks3.SwitchRunnable;

import com.zenvevan.file.manager.FileApp;

import compat.DispatchTask;

import concurrent.ThreadHelper;

import progress.ProgressRunnable;

import java.lang.ref.WeakReference;

import task.Task2;
import task.TaskNotification;

public final class TaskProgressListener implements Task2.TaskListener<TaskProgressInfo, Boolean> {
	public CopyMoveTask task;

	public long lastUpdate;
	/**
	 * volatile because onProgress reads and writes it on the worker thread while the activity may
	 * change on the main thread.
	 */
	public volatile int lastActivityHash;

	public long startTime;
	public int lastStatus = -1;
	public String label;
	public boolean cut;
	public TaskNotification notification;

	@Override
	public void onStart() {
		this.startTime = System.currentTimeMillis();
		ThreadHelper.runOnMain(new DispatchTask(this, 24));
	}

	@Override
	public void onProgress(TaskProgressInfo info) {
		// True when the status is unchanged, so !statusChanged below admits every call whose
		// status differs from the last one, including the first, since lastStatus starts at -1.
		boolean statusChanged = info.status == this.lastStatus;
		this.lastStatus = info.status;
		long interval = info.status == 0 ? 600 : 700;
		Activity activity = FileApp.getTopActivity();
		boolean activityChanged = activity != null && activity.hashCode() != this.lastActivityHash;
		long sinceLastUpdate = System.currentTimeMillis() - this.lastUpdate;
		if (activityChanged || sinceLastUpdate >= interval || !statusChanged) {
			info.toString();
			long elapsed = System.currentTimeMillis() - this.startTime;
			// A rate per second: 5,000,000 progress after 2,000 ms gives 2,500,000, and with
			// totalLength 10,000,000 the remaining time is 5,000,000 / 2,500,000 = 2 seconds.
			info.speed = (long) (1.0F * (float) info.totalProgress / (float) elapsed * 1000);
			info.leftTime = (long) (1.0F * (float) (info.totalLength - info.totalProgress)
					/ (float) info.speed);
			if (activity != null) {
				this.lastActivityHash = activity.hashCode();
			}

			this.lastUpdate = System.currentTimeMillis();
			// The activity is held weakly so that the posted runnable does not keep a closed
			// activity alive.
			WeakReference<Activity> weakActivity = new WeakReference<>(activity);
			ThreadHelper.runOnMain(new ProgressRunnable(this, info, weakActivity, 5));
		}
	}

	@Override
	public void onError(Throwable error) {
		error.getMessage();
		ThreadHelper.runOnMain(new SwitchRunnable(22, this, error));
	}

	@Override
	public void onResult(Boolean result) {
		this.task.isCancelled();
		ThreadHelper.runOnMain(new ConsumerAction(this, 19));
	}

	@Override
	public void onCancelled() {
		ThreadHelper.runOnMain(new TaskAction(this, 0));
	}

	@Override
	public void onFinished() {
		this.task.isCancelled();
	}



}
