/*
 * Saves a drawable as a lossless PNG to a content URI the user chose. The bitmap conversion and
 * the write run on a new background thread, so the main thread never waits on storage. The outcome
 * is posted back to the main looper, where the IconCallback hears either onSaved or onFailed.
 */
package iconexport;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import callbacks.IconCallback;

import com.velvonor.lib.appinfo.AppInfoShareHandler;

import graphics.BitmapUtils;

import java.io.OutputStream;

/**
 * Once the user has picked where to save an app's icon, writes it there as a PNG and reports the
 * outcome on the main thread.
 */
public final class IconUriCallback implements AppInfoShareHandler.UriCallback {
    public final AppInfoShareHandler handler;
    public final Drawable icon;
    public final IconCallback callback;

    public IconUriCallback(AppInfoShareHandler handler, Drawable icon, IconCallback callback) {
        this.handler = handler;
        this.icon = icon;
        this.callback = callback;
    }

    @Override
    public void onUriPicked(Uri uri) {
        new Thread(() -> {
            boolean saved = false;
            Bitmap bitmap = BitmapUtils.toBitmap(icon);
            if (bitmap != null) {
                try (OutputStream out = handler.context.getContentResolver().openOutputStream(uri)) {
                    // Any of these counts as a failed save: a null stream from the resolver,
                    // compress returning false, or an exception while opening or writing.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    saved = false;
                }
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            boolean success = saved;
            new Handler(Looper.getMainLooper()).post(() -> {
                // With a null callback the save still happens, but nobody is told the outcome.
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSaved();
                } else {
                    callback.onFailed();
                }
            });
        }).start();
    }
}
