package download;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps calls in waiting, running, standby and canceled lists. The synchronized methods change
 * these lists under this object's lock.
 */
public final class DownloadQueue {
  public volatile ThreadPoolExecutor executor;
  @SuppressFBWarnings(justification = "Not so urgency", value = "IS")
  public ld.h_2 dispatcher;
  @SuppressFBWarnings(justification = "Not so urgency", value = "IS")
  public int maxRunning = 5;

  public final AtomicInteger runningCount = new AtomicInteger();
  public final AtomicInteger busyCount = new AtomicInteger();

  public final List<pd.e_2> waitingTasks;
  public final List<pd.e_2> runningTasks;
  public final List<pd.e_2> standbyTasks;
  public final List<pd.e_2> canceledTasks;

  public DownloadQueue() {
    this.waitingTasks = new ArrayList<>();
    this.runningTasks = new ArrayList<>();
    this.standbyTasks = new ArrayList<>();
    this.canceledTasks = new ArrayList<>();
  }

  public synchronized ExecutorService getExecutor() {
    if (executor == null) {
      // Core size 0, no upper bound and a SynchronousQueue mean that each execute hands off to a
      // thread at once, and idle threads end after 60 seconds. The limit on running calls is
      // enforced by maxRunning, not by the pool.
      executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
          new SynchronousQueue<Runnable>(), new kd.c_2("OkDownload Download"));
    }
    return executor;
  }


  public synchronized void enqueue(jd.c_2 task) {
    final pd.e_2 call = new pd.e_2(task, dispatcher);
    // Calls counted in runningCount do not use a slot. For example, 6 running entries with a count
    // of 2 gives 4, which is below 5, so the call starts.
    if (runningTasks.size() - runningCount.get() < maxRunning) {
      runningTasks.add(call);
      getExecutor().execute(call);
    } else {
      waitingTasks.add(call);
    }
  }

  // Finds the call of the same task (same instance or same id); a waiting call is taken out of the queue.
  public synchronized void collectConflicts(jd.c_2 task, ArrayList<pd.e_2> canceledList,
                                            ArrayList<pd.e_2> sameFileList) {
    // Only the first match is used. A matching waiting call with f_3 or g set adds nothing to
    // either list.
    for (Iterator<pd.e_2> iterator = waitingTasks.iterator();
         iterator.hasNext(); ) {
      pd.e_2 waitingEntry = iterator.next();
      if (waitingEntry.b == task ||
          waitingEntry.b.b == task.b) {
        if (!waitingEntry.f_3 && !waitingEntry.g) {
          iterator.remove();
          canceledList.add(waitingEntry);
          return;
        } else {
          return;
        }
      }
    }
    // Running and standby matches go to both lists, so cancelTasks can drop them again.
    List<pd.e_2> comparableTasks = runningTasks;
    for (pd.e_2 queueEntry : comparableTasks) {
      if (queueEntry.b == task ||
          queueEntry.b.b == task.b) {
        canceledList.add(queueEntry);
        sameFileList.add(queueEntry);
        return;
      }
    }
    comparableTasks = standbyTasks;
    for (pd.e_2 queueEntry : comparableTasks) {
      if (queueEntry.b == task ||
          queueEntry.b.b == task.b) {
        canceledList.add(queueEntry);
        sameFileList.add(queueEntry);
        return;
      }
    }
  }

  public synchronized void cancelTasks(ArrayList<pd.e_2> canceledList,
                                       ArrayList<pd.e_2> sameFileConflictList) {

    // Same-file entries whose d() is false are left out of the cancel report.
    if (!sameFileConflictList.isEmpty()) {
      for (pd.e_2 queueEntry : sameFileConflictList) {
        if (!queueEntry.d()) canceledList.remove(queueEntry);
      }
    }
    if (!canceledList.isEmpty()) {
      // A single entry goes through the per-task CANCELED callback, and several entries go as one
      // list.
      if (canceledList.size() <= 1) {
        pd.e_2 entry = canceledList.get(0);
        jd.e_2.a().b.a.g(entry.b, md.a_2.CANCELED, null);
      } else {
        final ArrayList<jd.c_2> taskList = new ArrayList<>();
        for (pd.e_2 queueEntry : canceledList) {
          taskList.add(queueEntry.b);
        }
        jd.e_2.a().b.a(taskList);
      }
    }
  }

  // Stores a single block spanning the existing file and reports the task as completed.
  public boolean completeIfDownloaded(jd.c_2 task) {
    boolean completed = false;
    // Returns false, with no callback, unless task.n is set, jd.h_2.b gives 3 and a filename is
    // known or can be looked up.
    if (!task.n) return completed;
    if (jd.h_2.b(task) != 3) return completed;

    if (task.v.a == null) {
      final String responseFilename = jd.e_2.a().c.m(task.f());
      if (responseFilename != null) {
        task.v.a = responseFilename;
      } else return completed;
    }
    dispatcher.k();
    ld.c_2 info =
        new ld.c_2(task.b, task.f(), task.x, task.v.a);
    long instanceLength = 0L;
    // A null file leaves the length at 0.
    if (task.d.getScheme().equals("content")) {
      instanceLength = kd.d_2.c(task.d);
    } else {
      final File file = task.h();
      if (file != null) instanceLength = file.length();
      else {
        task.toString();
      }
    }
    // A 1024-byte file gives the block (0, 1024, 1024).
    ld.a_2 block = new ld.a_2(0L, instanceLength, instanceLength);
    info.g.add(block);
    task.f = info;

    jd.e_2.a().b.a.g(task, md.a_2.COMPLETED, null);
    completed = true;
    return completed;
  }

  /**
   * Skips entries with f_3 set. Returns true only after sending a busy callback. An equal task
   * whose call has g set is moved to canceledTasks, and false is returned.
   */
  public boolean checkBusy(jd.c_2 task, List<pd.e_2> cancelQueue) {
    final od.b_2 handler = jd.e_2.a().b;
    Iterator<pd.e_2> iterator = cancelQueue.iterator();
    while (iterator.hasNext()) {
      pd.e_2 canceledTask = iterator.next();
      if (canceledTask.f_3) continue;

      if (canceledTask.b.equals(task)) {
        if (canceledTask.g) {
          final int blockIndex = task.b;
          canceledTasks.add(canceledTask);
          iterator.remove();
          return false;
        } else {
          handler.a.g(task, md.a_2.SAME_TASK_BUSY, null);
          return true;
        }
      }
      final File canceledTaskFile = canceledTask.b.h();
      final File newTaskFile = task.h();
      final boolean isSameFile =
          canceledTaskFile != null && newTaskFile != null && canceledTaskFile.equals(newTaskFile);
      if (isSameFile) {
        handler.a.g(task, md.a_2.FILE_BUSY, null);
        return true;
      }
    }
    return false;
  }

  public synchronized boolean isFileBusy(jd.c_2 task) {
    final int id = task.b;
    final File file = task.h();
    // A task with no file is never busy. The waiting list is not searched.
    if (file == null) {
      return false;
    }
    for (pd.e_2 queueEntry : standbyTasks) {
      if (queueEntry.f_3) continue;
      final jd.c_2 otherTask = queueEntry.b;
      if (otherTask == task) continue;
      final File otherFile = otherTask.h();
      if (otherFile != null && file.equals(otherFile)) return true;
    }
    for (pd.e_2 queueEntry : runningTasks) {
      if (queueEntry.f_3) continue;
      final jd.c_2 otherTask = queueEntry.b;
      if (otherTask == task) continue;
      final File otherFile = otherTask.h();
      if (otherFile != null && file.equals(otherFile)) return true;
    }
    return false;
  }

  public synchronized void dispatchWaiting() {
    // Does nothing while busyCount is above 0 or no slot is free.
    if (busyCount.get() > 0) return;
    if (runningTasks.size() - runningCount.get() >= maxRunning) return;
    if (waitingTasks.isEmpty()) return;
    for (Iterator<pd.e_2> iterator = waitingTasks.iterator();
         iterator.hasNext(); ) {
      pd.e_2 entry = iterator.next();
      // The entry is removed before the check, so a file-busy task is reported and dropped, not
      // kept for later.
      iterator.remove();
      final jd.c_2 task = entry.b;
      if (isFileBusy(task)) {
        jd.e_2.a().b.a.g(task, md.a_2.FILE_BUSY, null);
        continue;
      }
      runningTasks.add(entry);
      getExecutor().execute(entry);
      // Checked again after each start, so a full set of slots stops the loop.
      if (runningTasks.size() - runningCount.get() >= maxRunning) return;
    }
  }
}
