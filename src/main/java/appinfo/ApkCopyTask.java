/*
 * Copies an APK into the saver's apk folder on a worker thread and reports back by posting
 * runnables to a main-looper Handler, so listener code runs on the UI thread. It checks the
 * source, creates the folder if needed, skips the copy when a file of the same size is already at
 * the destination, deletes any other file there, then streams the bytes in 512 KB chunks.
 * Cancellation is checked before each chunk is written.
 */
package appinfo;

import android.os.Handler;
import android.os.Looper;

import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.velvonor.lib.appinfo.ExportProgressListener;

import compat.DispatchTask;

import external.ExternalAppUtils;
import app.scheduler.DispatchRunnable;
import app.task.TaskRunnable;
import actions.ConsumerAction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ApkCopyTask implements Runnable {
    public final AppInfoSaver saver;
    public final String sourcePath;
    public final AppInfoShareHandler.CopyListener callback;
    public final String fileName;
    /**
     * Running count of bytes written and the source length. The task passes itself to the progress
     * and done runnables it posts, which is why these fields are public and mutable.
     */
    public long copiedBytes;
    public long totalBytes;

    /**
     * The listener arrives as an ExportProgressListener but is stored as a CopyListener; the casts
     * in run() hold because of this constructor.
     */
    public ApkCopyTask(AppInfoSaver saver, String sourcePath, ExportProgressListener callback, String fileName) {
        this.saver = saver;
        this.sourcePath = sourcePath;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());

        File sourceApk = new File(sourcePath);
        if (!sourceApk.exists()) {
            handler.post(new ConsumerAction(callback, 22));
            return;
        }

        totalBytes = sourceApk.length();
        // mkdirs is tried only when the folder is missing; if it fails, the listener gets
        // onCopyFailed and nothing is copied.
        if (!saver.apkDir.exists() && !saver.apkDir.mkdirs()) {
            handler.post(new AppInfoCallbackTask(callback, 0));
            return;
        }

        final File destApk = new File(saver.apkDir, fileName);

        // 目标文件已存在且大小与源文件一致时，不再重复复制
        if (destApk.exists() && destApk.length() == totalBytes) {
            copiedBytes = totalBytes;
            handler.post(new TaskRunnable(24, this, callback));
            return;
        }
        // A destination file of a different size has to be deleted before writing; if the delete
        // fails, a status task is posted and the copy stops.
        if (destApk.exists() && !destApk.delete()) {
            handler.post(new DispatchTask(callback, 28));
            return;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            try {
                bis = new BufferedInputStream(new FileInputStream(sourceApk));
                bos = new BufferedOutputStream(new FileOutputStream(destApk));
                byte[] buffer = new byte[512 * 1024];
                int read;
                long lastReportTime = System.currentTimeMillis();
                while ((read = bis.read(buffer)) != -1) {
                    // Returning here still runs the finally block, which closes both streams and
                    // deletes the partial file because the listener reports cancelled.
                    if (((ExportProgressListener) callback).isCancelled()) {
                        return;
                    }
                    bos.write(buffer, 0, read);
                    copiedBytes += read;
                    long currentTime = System.currentTimeMillis();
                    // Progress is posted at most about once a second, except after the chunk that
                    // brings copiedBytes to totalBytes. Example: a 3 MB APK read as six 512 KB
                    // chunks within one second posts only after the sixth chunk.
                    if (currentTime - lastReportTime < 1000 && copiedBytes != totalBytes) {
                        continue;
                    }
                    handler.post(new DispatchRunnable(14, this, callback));
                    lastReportTime = currentTime;
                }
                bos.flush();
            } catch (IOException e) {
                handler.post(new AppInfoCallbackTask(callback, 1));
                // A failed read or write leaves a partial file, so it is removed after the failure
                // callback is queued.
                destApk.delete();
            }
        } finally {
            ExternalAppUtils.closeQuietly(bis);
            ExternalAppUtils.closeQuietly(bos);
            if (((ExportProgressListener) callback).isCancelled()) {
                destApk.delete();
            }
        }
    }
}
