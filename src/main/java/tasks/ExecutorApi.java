/*
 * Loads list-row thumbnails. loadIcon resets the row and first offers it to the configured image
 * loader; otherwise, for image and video files only, it draws from the soft cache or starts a
 * BitmapLoadTask on the configured executor or a new thread. The task is kept in the thumbnail
 * view's tag, so cancelLoad can flag it when the row is rebound or released. The task decodes a
 * subsampled bitmap and posts the result to the main thread; the static cache, displayer and
 * handler are shared by all rows.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import analyzer.ViewerState;
import app.model.AnalyzeGroup;
import app.task.TaskRunnable;
import images.ImageOptions;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the thumbnails of the analyzer's file rows: through the app's image loader when one is
 * set, else by decoding images and videos on the configured executor, with a soft cache.
 */
public final class ExecutorApi {
    /** Decoded thumbnails by request key; the soft references let memory pressure clear them. */
    public static final Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<>();
    /** Shows the thumbnail and hides the file-type icon once a bitmap is drawn. */
    public static ImageOptions displayer = (thumbView, iconView, loaded) -> {
        // The third argument is not read, so a cache hit and a fresh load change the views alike.
        thumbView.setVisibility(View.VISIBLE);
        if (iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Worker threads post their results through this handler, so views are only touched on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Smallest side length in pixels that subsampling keeps both sides at or above.
     */
    private static final int THUMB_SIZE = 128;

    private ExecutorApi() {
    }

    /** Shows the file-type icon for the node, then starts loading its thumbnail. */
    public static void loadIcon(ImageView thumbView, ImageView iconView, AnalyzeGroup node) {
        // Cancelling first stops a load for the row's previous file from drawing into a recycled
        // row, and shows the file-type icon until a thumbnail arrives.
        cancelLoad(thumbView, iconView);
        ViewerState.ImageLoader loader = ViewerState.config == null ? null : ViewerState.config.imageLoader;
        // A true return means the external loader took the row and nothing below runs; false falls
        // through to the built-in decoding.
        if (loader != null && loader.loadImage(thumbView, iconView, node, displayer)) {
            return;
        }
        // The key includes lastModified, so an edited file misses its old cache entry.
        Request request = new Request(node.getPath(), node.lastModified);
        String mime = mimeOf(request.path);
        // Files with no extension, or whose type is neither image nor video, keep just the
        // file-type icon.
        if (mime == null || !(mime.startsWith("image/") || mime.startsWith("video/"))) {
            return;
        }
        SoftReference<Bitmap> cached = cache.get(request.getKey());
        // A soft reference cleared under memory pressure counts as a miss, and the image is
        // decoded again.
        if (cached != null && cached.get() != null) {
            thumbView.setImageBitmap(cached.get());
            displayer.onDisplay(thumbView, iconView, false);
            return;
        }
        BitmapLoadTask task = new BitmapLoadTask(thumbView, iconView, request, mime.startsWith("video/"));
        // Tagging the view lets the next cancelLoad on this view find the task and flag it.
        thumbView.setTag(task);
        if (ViewerState.config != null && ViewerState.config.executorFactory != null) {
            ViewerState.config.executorFactory.execute(task);
        } else {
            new Thread(task).start();
        }
    }

    /** The name the duplicate list uses for loadIcon. */
    public static void bind(ImageView thumbView, ImageView iconView, AnalyzeGroup node) {
        loadIcon(thumbView, iconView, node);
    }

    /** Stops a pending load for the row and puts the file-type icon back. */
    public static void cancelLoad(ImageView thumbView, ImageView iconView) {
        Object tag = thumbView.getTag();
        if (tag instanceof BitmapLoadTask) {
            ((BitmapLoadTask) tag).cancelled = true;
        }
        thumbView.setTag(null);
        ViewerState.ImageLoader loader = ViewerState.config == null ? null : ViewerState.config.imageLoader;
        if (loader != null) {
            loader.clearImage(thumbView);
        }
        // Clearing the drawable keeps a recycled row from showing another file's thumbnail while
        // the new one loads.
        thumbView.setImageDrawable(null);
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /** Clears the row's views when the list is torn down. */
    public static void clearIcon(ImageView thumbView, ImageView iconView) {
        cancelLoad(thumbView, iconView);
    }

    /** The name the duplicate list uses for clearIcon. */
    public static void release(ImageView thumbView, ImageView iconView) {
        cancelLoad(thumbView, iconView);
    }

    private static String mimeOf(String path) {
        // The extension is the text after the last dot, lower-cased, so "a.JPG" is looked up as
        // "jpg"; a path with no dot gives null.
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** The file whose thumbnail is wanted; the key changes when the file does. */
    public static final class Request {
        public final String path;
        public final long lastModified;

        public Request(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }

        public String getKey() {
            // For path "/x/a.jpg" and lastModified 42 the key is "/x/a.jpg@42".
            return path + "@" + lastModified;
        }
    }

    /** Decodes one thumbnail off the main thread and hands it to the main thread to draw. */
    public static final class BitmapLoadTask implements Runnable {
        /**
         * Weak references let a pending task outlive its rows without keeping the views in memory.
         */
        public final WeakReference<ImageView> imageViewRef;
        public final WeakReference<ImageView> extraRef;
        public final Request request;
        public final boolean video;
        /**
         * Volatile, so a cancel set on the main thread is seen by the worker thread.
         */
        public volatile boolean cancelled;

        public BitmapLoadTask(ImageView thumbView, ImageView iconView, Request request, boolean video) {
            this.imageViewRef = new WeakReference<>(thumbView);
            this.extraRef = new WeakReference<>(iconView);
            this.request = request;
            this.video = video;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            Bitmap bitmap;
            if (video) {
                bitmap = ThumbnailUtils.createVideoThumbnail(request.path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(request.path, options);
                int sample = 1;
                // Doubles the sample while halving again still leaves both sides at least
                // THUMB_SIZE. A 1000×800 image goes 1, 2, 4 and stops because 1000/8 is 125, so it
                // decodes at 250×200. If the bounds can't be read the sample stays 1, and a failed
                // decode gives null.
                while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(request.path, options);
            }
            // Nothing is posted for a load cancelled during decoding or a file that failed to
            // decode; otherwise TaskRunnable step 28 receives this task and the bitmap.
            if (!cancelled && bitmap != null) {
                mainHandler.post(new TaskRunnable(28, this, bitmap));
            }
        }
    }
}
