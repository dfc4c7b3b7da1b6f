/*
 * Listener that turns a BaseTask's callbacks, which arrive on the worker thread, into work posted
 * to the main thread. That work covers the start time, errors, cancellation, throttled progress
 * updates and the result shown through ResultRunnable. The task field must be set before onStart,
 * onResult and onFinished run, or they throw UninitializedPropertyAccessException. The
 * notification field is read later by ResultRunnable and TaskActionRunnable.
 */
package task;

import android.app.Activity;

import androidx.annotation.StringRes;

import actions.ConsumerAction;
import app.progress.TaskProgressInfo;
import app.tasks.NotifyTask;
import app.tasks2.DispatchRunnable;

import com.zenvevan.file.manager.FileApp;

import concurrent.ThreadHelper;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseTaskListener implements Task2.TaskListener {

	public final String tag = getClass().getName();

	public BaseTask<?, TaskProgressInfo, Boolean> task;

	public TaskNotification notification;

	/**
	 * Hash of the activity that got the last progress update. A different current activity forces
	 * an update even inside the throttle interval.
	 */
	public volatile int lastActivityHash;

	public long lastUpdate;

	public long startTime;

	/**
	 * Starts at -1, so unless the first progress carries status -1 it counts as a status change
	 * and is sent at once.
	 */
	public int lastStatus = -1;

	@StringRes
	public abstract int getTitleRes();

	@StringRes
	public abstract int getResultMessage(boolean result);

	@Override
	public final void onStart() {
		Intrinsics.checkNotNullExpressionValue(tag, "tag");
		if (task == null) {
			Intrinsics.throwUninitializedPropertyAccessException("task");
			throw null;
		}
		// Baseline for the speed and time-left figures that onProgress computes.
		startTime = System.currentTimeMillis();
		ThreadHelper.runOnMain(new ConsumerAction(this, 18));
	}

	@Override
	public final void onError(Throwable err) {
		Intrinsics.checkNotNullExpressionValue(tag, "tag");
		err.getMessage();
		ThreadHelper.runOnMain(new NotifyTask(13, this, err));
	}

	@Override
	public final void onProgress(Object obj) {
		TaskProgressInfo progress = (TaskProgressInfo) obj;
		Intrinsics.checkNotNullParameter(progress, "progress");
		boolean equalStatus = progress.status == lastStatus;
		lastStatus = progress.status;
		// Progress is dropped unless the activity changed, the status changed, or at least 600 ms
		// (status 0) or 700 ms (other statuses) have passed since the last update. E.g. status 0
		// repeated 400 ms later returns early.
		int minInterval = progress.status == 0 ? 600 : 700;
		Activity activity = FileApp.getCurrentActivity();
		boolean contextChanged = activity != null
				&& activity.hashCode() != lastActivityHash;
		if (!(contextChanged ||
				System.currentTimeMillis() - lastUpdate >= minInterval ||
				!equalStatus)) {
			return;
		}


		Intrinsics.checkNotNullExpressionValue(tag, "tag");
		progress.toString();

		long costTime = System.currentTimeMillis() - startTime;
		// Speed is progress per second, from float division by the elapsed milliseconds. E.g. 5000
		// done in 2000 ms gives 2500; with totalLength 15000, the remaining 10000 give leftTime 4
		// seconds.
		progress.speed = (long) (progress.totalProgress * 1.0F / costTime * 1000);
		long remainingProgress = progress.totalLength - progress.totalProgress;
		progress.leftTime = (long) (remainingProgress * 1.0F / progress.speed);

		if (activity != null) {
			lastActivityHash = activity.hashCode();
		}
		lastUpdate = System.currentTimeMillis();

		// A weak reference lets the activity be collected if it is destroyed before the posted
		// runnable runs.
		WeakReference weakReference = new WeakReference(activity);
		ThreadHelper.runOnMain(new DispatchRunnable(progress, this, weakReference, 6));
	}

	@Override
	public final void onResult(Object obj) {
		boolean result = (Boolean) obj;
		Intrinsics.checkNotNullExpressionValue(tag, "tag");
		if (task == null) {
			Intrinsics.throwUninitializedPropertyAccessException("task");
			throw null;
		}
		task.isCancelled();
		// Unboxes the Boolean result and posts the toast, dialog and notification handling to the
		// main thread.
		ThreadHelper.runOnMain(new ResultRunnable(this, result));
	}

	@Override
	public final void onCancelled() {
		ThreadHelper.runOnMain(new TaskActionRunnable(this, 0));
	}

	@Override
	public final void onFinished() {
		Intrinsics.checkNotNullExpressionValue(tag, "tag");
		if (task == null) {
			Intrinsics.throwUninitializedPropertyAccessException("task");
			throw null;
		}
		task.isCancelled();
	}
}
