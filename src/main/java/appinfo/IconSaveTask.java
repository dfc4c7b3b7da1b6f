/*
 * Worker-thread job that turns an icon drawable into a bitmap and writes it into the saver's icon
 * folder. Success and failure go back to the callback through the main thread. A file with the
 * same name is deleted and created again before writing. Failures come from bitmap conversion,
 * folder or file creation, the bitmap write, or an IOException.
 */
package appinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import graphics.BitmapUtils;

import callbacks.IconCallback;
import callbacks.IconSuccessTask;

import concurrent.ThreadHelper;

import format.FileSizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class IconSaveTask implements Runnable {
    public final AppInfoSaver saver;
    public final Drawable icon;
    public final FileSizeFormatter.ResultCallback callback;
    public final String fileName;

    public IconSaveTask(AppInfoSaver saver, Drawable icon, IconCallback callback, String fileName) {
        this.saver = saver;
        this.icon = icon;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            AppInfoSaver saver = this.saver;
            Drawable icon = this.icon;
            FileSizeFormatter.ResultCallback callback = this.callback;
            String fileName = this.fileName;

            // If the drawable cannot be converted, the task ends before any folder or file work.
            Bitmap bitmap = BitmapUtils.toBitmap(icon);
            if (bitmap == null) {
                ThreadHelper.runOnMain(new CallbackTask(callback, 0));
                return;
            }
            File dir = saver.iconDir;
            Handler handler = new Handler(Looper.getMainLooper());
            if (!dir.exists() && !dir.mkdirs()) {
                if (callback != null) {
                    handler.post(new CallbackTask(callback, 2));
                }
                return;
            }
            File file = new File(dir, fileName);
            // An existing file is deleted first and createNewFile must then succeed; if either
            // step fails, the error task is posted and nothing is written.
            if ((file.exists() ? file.delete() : true) && file.createNewFile()) {
                // The boolean that writeBitmap returns decides whether the success task or the
                // failure task is posted.
                if (FileSizeFormatter.writeBitmap(bitmap, new FileOutputStream(file))) {
                    if (callback != null) {
                        handler.post(new IconSuccessTask(callback, 3));
                    }
                } else if (callback != null) {
                    handler.post(new CallbackTask(callback, 3));
                }
            } else if (callback != null) {
                handler.post(new CallbackTask(callback, 2));
            }
        } catch (IOException e) {
            // An IOException from createNewFile or the stream is reported through the error task.
            if (this.callback != null) {
                ThreadHelper.runOnMain(new CallbackTask(this.callback, 2));
            }
        }
    }
}
