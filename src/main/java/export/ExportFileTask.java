/*
 * Runs on whatever thread executes it. It makes the manifest directory if missing, streams the
 * source into a file named fileName there, and posts the result to the main looper. Any exception
 * during the copy, or a directory that cannot be made, counts as failure.
 */
package export;

import android.os.Handler;
import android.os.Looper;

import appinfo.AppInfoSaver;

import callbacks.ReportCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file (such as a decoded manifest) into the export folder's manifest directory under
 * the given name, then reports the outcome on the main thread.
 */
public final class ExportFileTask implements Runnable {
    public final AppInfoSaver saver;
    public final String sourcePath;
    public final String fileName;
    public final ReportCallback callback;
    public final int kind;

    public ExportFileTask(AppInfoSaver saver, String sourcePath, String fileName, ReportCallback callback, int kind) {
        this.saver = saver;
        this.sourcePath = sourcePath;
        this.fileName = fileName;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        File dir = saver.manifestDir;
        boolean copied = false;
        if (dir.exists() || dir.mkdirs()) {
            // try-with-resources closes both streams even when the copy fails. An existing file of
            // that name is overwritten.
            try (InputStream in = new FileInputStream(sourcePath);
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                // Reads in 64 KiB chunks. A read may return fewer bytes, so only the bytes read
                // are written.
                byte[] buffer = new byte[65536];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                copied = true;
            } catch (Exception e) {
                copied = false;
            }
        }
        // The lambda can capture only effectively final locals, hence this final copy.
        boolean success = copied;
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no callback, the result is dropped.
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onExported(fileName);
            } else {
                callback.onFailed();
            }
        });
    }
}
