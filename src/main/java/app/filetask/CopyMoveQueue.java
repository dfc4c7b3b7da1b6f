/*
 * Computes a FilesAttr for each queued document and stores it in runningById under the document
 * id. enqueue wraps a DocumentInfo in a QueuedTask, attaches the shared listener, puts the task on
 * the priority queue and submits a DispatchTask when the running flag flips from false to true.
 * While a task runs, the listener records it in current, and when it ends, the listener stores its
 * result. cancelTasks matches tasks by document id and cancels the current one and any that are
 * still pending.
 */
package app.filetask;

import app.files.FileUtils;
import app.transport.DispatchAdapter;

import compat.DispatchTask;

import concurrent.ThreadHelper;

import model.DocumentInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import android.os.CancellationSignal;

public final class CopyMoveQueue {

	/**
	 * The comparator ranks every task equal, so the queue applies no priority among them; the
	 * initial capacity of 1 just grows as tasks are added.
	 */
	public final PriorityBlockingQueue<QueuedTask> queue = new PriorityBlockingQueue<>(1,
		new QueueOrderComparator());
	/**
	 * Raw map from document id to the FilesAttr computed for it; a later task for the same id
	 * overwrites the earlier entry.
	 */
	public final HashMap runningById = new HashMap();
	public final AtomicBoolean running = new AtomicBoolean(false);
	public QueuedTask current;
	public final Object lock = new Object();

	public final QueuedTask.QueuedTaskListener listener = new QueuedTask.QueuedTaskListener(){

		@Override
		public final void onTaskStarted(QueuedTask task) {
			CopyMoveQueue.this.current = task;
		}

		@Override
		public void onProgress(FileUtils.FilesAttr fileAttr) {

		}

		@Override
		public final void onTaskFinished(QueuedTask task) {
		CopyMoveQueue.this.runningById.put(task.file.documentId, task.result);
		}

	};

	public final void cancelTasks(List<DocumentInfo> param, boolean isCancelled) {
		// Ids go into a set so that each queued task is matched with one lookup, and duplicate
		// documents in the list collapse.
		Set<String> positions = new HashSet<>();
		for (DocumentInfo file : param) {
			positions.add(file.documentId);
		}
		if (isCancelled) {
			QueuedTask running = this.current;
			if (running != null && positions.contains(running.file.documentId)) {
				QueuedTask task = this.current;
				// Clearing the listeners before cancelling means the queue's listener never gets
				// onTaskFinished for this task, so no result is stored for it.
				task.listeners.clear();
				task.signal.cancel();
			}
		}
		synchronized (lock) {
			for (QueuedTask task : queue) {
				// only tasks that have not started yet
				if (positions.contains(task.file.documentId) && task.status == 0) {
					task.listeners.clear();
					task.signal.cancel();
				}
			}
		}
	}


	public void enqueue(DocumentInfo file) {
		QueuedTask task = new QueuedTask(file);
		// a finished or cancelled task reports to the listener at once
		if (task.status != 2 && !task.signal.isCanceled()) {
			task.listeners.add(listener);
		} else {
			listener.onTaskFinished(task);
		}
		queue.put(task);
		// Only the caller that flips running from false to true submits a DispatchTask; while the
		// flag stays true, later calls just add to the queue.
		if (running.compareAndSet(false, true)) {
			ThreadHelper.execute(new DispatchTask(this, 23));
		}
	}

	public static final class QueuedTask implements Runnable {

		public final DocumentInfo file;

		public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

		public final CancellationSignal signal = new CancellationSignal();

		/**
		 * 0 pending, 1 computing, 2 done, as set in run; cancelTasks cancels queued tasks only
		 * while this is 0.
		 */
		public int status = 0;

		public FileUtils.FilesAttr result;

		public QueuedTask(DocumentInfo file) {
			this.file = file;
		}

		@Override
		public void run() {
			// listeners is copy-on-write, so cancelTasks can clear it from another thread while
			// this loop walks its own snapshot.
			for (Object taskListener : listeners) {
				((QueuedTaskListener) taskListener).onTaskStarted(this);
			}
			status = 1;
			// The task's own signal is passed in, so a cancel from cancelTasks reaches the
			// computation for this single file.
			result = FileUtils.computeFilesAttr(Collections.singletonList(file), signal, new DispatchAdapter(this, 14));
			status = 2;
			for (Object taskListener : listeners) {
				((QueuedTaskListener) taskListener).onTaskFinished(this);
			}
			listeners.clear();
		}

		public interface QueuedTaskListener extends FileUtils.ProgressListener {
			void onTaskStarted(QueuedTask task);
			void onTaskFinished(QueuedTask task);
		}

	}
}
