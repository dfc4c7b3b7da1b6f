/*
 * Schedules OkDownload DownloadCalls, capping how many run at once and keeping the rest in a
 * waiting list. enqueue and dispatchWaiting move calls into runningTasks and pass them to a thread
 * pool that is built on first use. collectConflicts, checkBusy and isFileBusy look for calls with
 * the same task id or output file. The caller can then end a new task as busy, or cancel the old
 * calls through cancelTasks. Most methods that touch the lists are synchronized on the queue, but
 * completeIfDownloaded and checkBusy are not.
 */
package download;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.DownloadStore;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.dispatcher.CallbackDispatcher;
import com.liulishuo.okdownload.core.download.DownloadCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadQueue {
  /**
   * Created on the first getExecutor call. It is volatile so that other threads see the reference
   * written under the lock.
   */
  public volatile ThreadPoolExecutor executor;
  /**
   * Passed to each DownloadCall that enqueue creates. It must be set before completeIfDownloaded
   * runs, because that method calls a method on it.
   */
  public DownloadStore dispatcher;
  /**
   * Cap on the effective number of running calls, which is runningTasks.size() minus runningCount.
   */
  public int maxRunning = 5;

  /**
   * Subtracted from runningTasks.size() in every cap check, so the calls it counts do not take up
   * a slot.
   */
  public final AtomicInteger runningCount = new AtomicInteger();
  /**
   * While this is above zero, dispatchWaiting starts nothing.
   */
  public final AtomicInteger busyCount = new AtomicInteger();

  /**
   * Filled by enqueue once the cap is reached, and emptied in insertion order by dispatchWaiting.
   */
  public final List<DownloadCall> waitingTasks;
  public final List<DownloadCall> runningTasks;
  /**
   * Searched for conflicts by collectConflicts and isFileBusy, alongside runningTasks.
   */
  public final List<DownloadCall> standbyTasks;
  /**
   * Receives the still-finishing calls that checkBusy finds for an equal task.
   */
  public final List<DownloadCall> canceledTasks;

  public DownloadQueue() {
    this.waitingTasks = new ArrayList<>();
    this.runningTasks = new ArrayList<>();
    this.standbyTasks = new ArrayList<>();
    this.canceledTasks = new ArrayList<>();
  }

  public synchronized ExecutorService getExecutor() {
    if (executor == null) {
      // With zero core threads and a SynchronousQueue, each execute call hands the call to an idle
      // thread or starts a new one. Idle threads exit after 60 seconds.
      executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
          new SynchronousQueue<Runnable>(), Util.threadFactory("OkDownload Download", false));
    }
    return executor;
  }


  public synchronized void enqueue(DownloadTask task) {
    final DownloadCall call = DownloadCall.create(task, true, dispatcher);
    // For example, with maxRunning 5, six entries in runningTasks and runningCount 2, the
    // effective count is 4, so the new call starts at once.
    if (runningTasks.size() - runningCount.get() < maxRunning) {
      runningTasks.add(call);
      getExecutor().execute(call);
    } else {
      waitingTasks.add(call);
    }
  }

  // Finds the call of the same task (same instance or same id); a waiting call is taken out of the queue.
  public synchronized void collectConflicts(DownloadTask task, ArrayList<DownloadCall> canceledList,
                                            ArrayList<DownloadCall> sameFileList) {
    // A waiting match that is neither canceled nor finishing goes only into canceledList. A
    // canceled or finishing waiting match ends the search with nothing added.
    for (Iterator<DownloadCall> iterator = waitingTasks.iterator();
         iterator.hasNext(); ) {
      DownloadCall waitingEntry = iterator.next();
      if (waitingEntry.task == task ||
          waitingEntry.task.getId() == task.getId()) {
        if (!waitingEntry.isCanceled() && !waitingEntry.isFinishing()) {
          iterator.remove();
          canceledList.add(waitingEntry);
          return;
        } else {
          return;
        }
      }
    }
    // Running and standby matches stay in their lists and go into both output lists, so
    // cancelTasks will try to cancel them. Only the first match is reported.
    List<DownloadCall> comparableTasks = runningTasks;
    for (DownloadCall queueEntry : comparableTasks) {
      if (queueEntry.task == task ||
          queueEntry.task.getId() == task.getId()) {
        canceledList.add(queueEntry);
        sameFileList.add(queueEntry);
        return;
      }
    }
    comparableTasks = standbyTasks;
    for (DownloadCall queueEntry : comparableTasks) {
      if (queueEntry.task == task ||
          queueEntry.task.getId() == task.getId()) {
        canceledList.add(queueEntry);
        sameFileList.add(queueEntry);
        return;
      }
    }
  }

  public synchronized void cancelTasks(ArrayList<DownloadCall> canceledList,
                                       ArrayList<DownloadCall> sameFileConflictList) {

    // Any conflict whose cancel() returns false is dropped from canceledList, so no canceled end
    // is reported for it.
    if (!sameFileConflictList.isEmpty()) {
      for (DownloadCall queueEntry : sameFileConflictList) {
        if (!queueEntry.cancel()) canceledList.remove(queueEntry);
      }
    }
    if (!canceledList.isEmpty()) {
      // A single call ends through one CANCELED taskEnd, while two or more are ended together by
      // endTasksWithCanceled.
      if (canceledList.size() <= 1) {
        DownloadCall entry = canceledList.get(0);
        OkDownload.with().callbackDispatcher().dispatch().taskEnd(entry.task, EndCause.CANCELED, null);
      } else {
        final ArrayList<DownloadTask> taskList = new ArrayList<>();
        for (DownloadCall queueEntry : canceledList) {
          taskList.add(queueEntry.task);
        }
        OkDownload.with().callbackDispatcher().endTasksWithCanceled(taskList);
      }
    }
  }

  // Stores a single block spanning the existing file and reports the task as completed.
  public boolean completeIfDownloaded(DownloadTask task) {
    boolean completed = false;
    // Returns false, with no callback, unless the task passes if already completed, is completed
    // and a filename is known or can be looked up.
    if (!task.isPassIfAlreadyCompleted()) return completed;
    if (StatusUtil.getStatus(task) != StatusUtil.Status.COMPLETED) return completed;

    // When no filename is held, the store must have a response filename for the URL;
    // validFilenameFromStore is then called on the task. Otherwise the method gives up.
    if (task.getFilenameHolder().get() == null) {
      final String responseFilename = OkDownload.with().breakpointStore().getResponseFilename(task.getUrl());
      if (responseFilename != null) {
        OkDownload.with().downloadStrategy().validFilenameFromStore(task);
      } else return completed;
    }
    dispatcher.isOnlyMemoryCache();
    BreakpointInfo info =
        new BreakpointInfo(task.getId(), task.getUrl(), task.getParentFile(), task.getFilenameHolder().get());
    long instanceLength = 0L;
    // Content URIs are sized through Util.getSizeFromContentUri. Other URIs use the file's length,
    // and a null file leaves the size at 0.
    if (task.getUri().getScheme().equals("content")) {
      instanceLength = Util.getSizeFromContentUri(task.getUri());
    } else {
      final File file = task.getFile();
      if (file != null) instanceLength = file.length();
      else {
        task.toString();
      }
    }
    // Records the file as one finished block. For example, a 2048-byte file gives BlockInfo(0,
    // 2048, 2048).
    BlockInfo block = new BlockInfo(0L, instanceLength, instanceLength);
    info.addBlock(block);
    DownloadTask.TaskHideWrapper.setBreakpointInfo(task, info);

    OkDownload.with().callbackDispatcher().dispatch().taskEnd(task, EndCause.COMPLETED, null);
    completed = true;
    return completed;
  }

  public boolean checkBusy(DownloadTask task, List<DownloadCall> cancelQueue) {
    final CallbackDispatcher handler = OkDownload.with().callbackDispatcher();
    // Canceled calls are skipped. If an equal task is still finishing, it moves to canceledTasks
    // and the result is false. If an equal task is not finishing, the new task ends with
    // SAME_TASK_BUSY. A true result means the new task has already been ended.
    Iterator<DownloadCall> iterator = cancelQueue.iterator();
    while (iterator.hasNext()) {
      DownloadCall canceledTask = iterator.next();
      if (canceledTask.isCanceled()) continue;

      if (canceledTask.task.equals(task)) {
        if (canceledTask.isFinishing()) {
          final int blockIndex = task.getId();
          canceledTasks.add(canceledTask);
          iterator.remove();
          return false;
        } else {
          handler.dispatch().taskEnd(task, EndCause.SAME_TASK_BUSY, null);
          return true;
        }
      }
      final File canceledTaskFile = canceledTask.task.getFile();
      final File newTaskFile = task.getFile();
      // Files are compared only when both are known, so a null file on either side never counts as
      // a clash.
      final boolean isSameFile =
          canceledTaskFile != null && newTaskFile != null && canceledTaskFile.equals(newTaskFile);
      if (isSameFile) {
        handler.dispatch().taskEnd(task, EndCause.FILE_BUSY, null);
        return true;
      }
    }
    return false;
  }

  public synchronized boolean isFileBusy(DownloadTask task) {
    final int id = task.getId();
    final File file = task.getFile();
    // A task with no file cannot clash, so it is never reported as busy.
    if (file == null) {
      return false;
    }
    for (DownloadCall queueEntry : standbyTasks) {
      if (queueEntry.isCanceled()) continue;
      final DownloadTask otherTask = queueEntry.task;
      // The task's own call and canceled calls never block it. Only standby and running calls are
      // checked, not waiting ones.
      if (otherTask == task) continue;
      final File otherFile = otherTask.getFile();
      if (otherFile != null && file.equals(otherFile)) return true;
    }
    for (DownloadCall queueEntry : runningTasks) {
      if (queueEntry.isCanceled()) continue;
      final DownloadTask otherTask = queueEntry.task;
      if (otherTask == task) continue;
      final File otherFile = otherTask.getFile();
      if (otherFile != null && file.equals(otherFile)) return true;
    }
    return false;
  }

  public synchronized void dispatchWaiting() {
    // Starts nothing while busyCount is positive, while the effective running count is at the cap,
    // or while nothing is waiting.
    if (busyCount.get() > 0) return;
    if (runningTasks.size() - runningCount.get() >= maxRunning) return;
    if (waitingTasks.isEmpty()) return;
    for (Iterator<DownloadCall> iterator = waitingTasks.iterator();
         iterator.hasNext(); ) {
      DownloadCall entry = iterator.next();
      // Each entry is removed before the file check, so an entry whose file is busy ends with
      // FILE_BUSY instead of staying for a later pass. isFileBusy locks the same monitor, and Java
      // locks are reentrant, so calling it here does not block.
      iterator.remove();
      final DownloadTask task = entry.task;
      if (isFileBusy(task)) {
        OkDownload.with().callbackDispatcher().dispatch().taskEnd(task, EndCause.FILE_BUSY, null);
        continue;
      }
      runningTasks.add(entry);
      getExecutor().execute(entry);
      // Stops once the cap is reached and leaves later entries waiting. For example, with
      // maxRunning 5 and four effective runs, one waiting call starts and the method returns.
      if (runningTasks.size() - runningCount.get() >= maxRunning) return;
    }
  }
}
