/*
 * For each picked uri, a new thread streams the source file into the output stream that the
 * content resolver opens for that uri. It then posts the outcome to the main looper: onExported
 * with the uri's text, or onFailed after any exception.
 */
package export;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import callbacks.ReportCallback;

import com.velvonor.lib.appinfo.AppInfoShareHandler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Once the user has picked where to save a file, copies it there on a new thread and reports the
 * outcome on the main thread.
 */
public final class FileUriCallback implements AppInfoShareHandler.UriCallback {
    public final AppInfoShareHandler handler;
    public final String sourcePath;
    public final ReportCallback callback;

    public FileUriCallback(AppInfoShareHandler handler, String sourcePath, ReportCallback callback) {
        this.handler = handler;
        this.sourcePath = sourcePath;
        this.callback = callback;
    }

    @Override
    public void onUriPicked(Uri uri) {
        new Thread(() -> {
            boolean copied;
            try (InputStream in = new FileInputStream(sourcePath);
                 OutputStream out = handler.context.getContentResolver().openOutputStream(uri)) {
                // Reads up to 64 KiB at a time and writes only the bytes actually read.
                byte[] buffer = new byte[65536];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                copied = true;
            } catch (Exception e) {
                copied = false;
            }
            // A final local is needed so the posted lambda can capture the result.
            boolean success = copied;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Without a callback, the result is dropped without notice.
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onExported(uri.toString());
                } else {
                    callback.onFailed();
                }
            });
        }).start();
    }
}
