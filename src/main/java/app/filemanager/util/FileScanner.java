package app.filemanager.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Walks a directory tree in parallel and collects every file or directory accepted by fileFilter
 * into results. Each ScanTask lists its target. Directories with more than three entries hand each
 * entry to the eight-thread pool as a new task, while smaller ones are scanned inline on the
 * current thread. The results list and the executor submission are both guarded by the scanner's
 * own monitor. New work is dropped once the executor is shut down.
 */
public final class FileScanner {
  public final ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 8, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
  public final ArrayList results = new ArrayList();
  public FilenameFilter fileFilter;


  public final class ScanTask
    implements Runnable
  {
    public File target;
    public File root;

    public ScanTask(File file,File root)
    {
      target = file;
      this.root = root;
    }

    public final void run()
    {
      if (target != null)
      {
        if (target.isDirectory())
        {
        	File[] files = target.listFiles();
          if (files != null)
          {
            int i = 0;
            int j = files.length;
            if (j > 3) {
              // Larger directories are split into tasks on the pool
              for (;i < j;i++)
              {
                File obj = files[i];
                ScanTask task = new ScanTask(obj, target);
                synchronized (FileScanner.this)
                {
                  if (!executor.isShutdown()) {
                    executor.execute(task);
                  }
                }
              }
            } else {
              ScanTask task;
              for (;i < j;)
              {
                task = new ScanTask(files[i], root);
                task.run();
                i += 1;
              }
            }
          }
        }
        FilenameFilter filter = fileFilter;
        // The target is tested whether or not it is a directory, so matching directories are
        // collected too. With a null filter nothing is collected.
        if ((filter != null) && (filter.accept(target.getParentFile(), target.getName()))) {
          synchronized (FileScanner.this) {
            results.add(target);
          }
        }
      }
    }
  }
}
