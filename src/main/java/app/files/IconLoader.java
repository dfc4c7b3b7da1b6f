/*
 * Fills a row's icon views in two stages. The type icon and its tinted circle are set at once; a
 * thumbnail request then runs on ThreadHelper and posts back to the main thread. Thumbnails share
 * one LruCache keyed by document URI. Each thumbnail ImageView carries, in its icon_thumb tag, the
 * URI it waits for, and a result is shown only while that tag still matches, so reused rows never
 * get stale images. cancelLoad and clear reset the tag.
 */
package app.files;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CircleImage;

import app.prefs.AppSettings;
import concurrent.ThreadHelper;
import model.DocumentInfo;

/**
 * Shows a document's icon in a row: the file-type icon on a coloured circle at once, then, when
 * thumbnails are on and the provider offers one (flag 1), the thumbnail loaded off the main
 * thread, fading over the icon. Thumbnails are kept in a small memory cache.
 */
public class IconLoader {
    /** Thumbnails already loaded, by document URI. */
    public final LruCache<Uri, Bitmap> cache = new LruCache<Uri, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            // Entries are sized by bitmap bytes, so the 8 MiB limit bounds memory rather than
            // entry count; for example, a 128×128 ARGB_8888 bitmap counts 65536 bytes.
            return value.getByteCount();
        }
    };
    public final Context context;
    public boolean showThumbnails = true;
    public int viewMode;
    public int targetSize;

    public IconLoader(Context context, int viewMode) {
        // The loader keeps the application context when there is one, so neither it nor its
        // background work holds on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setViewMode(viewMode);
    }

    /** 0 list, 1 grid: grid rows get larger thumbnails. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        float density = context.getResources().getDisplayMetrics().density;
        // Size in pixels: in grid mode at density 2.0 this is 128 × 2 = 256, so thumbnails are
        // asked for at 256×256; list mode at the same density gives 96.
        targetSize = (int) ((viewMode == 1 ? 128 : 48) * density);
    }

    public void loadIcon(DocumentInfo doc, ImageView thumb, ImageView mimeView, View background) {
        load(doc, thumb, mimeView, background);
    }

    public void load(final DocumentInfo doc, final ImageView thumb, final ImageView mimeView, View background) {
        if (mimeView != null) {
            // A provider-supplied icon resource wins over the MIME-based icon.
            mimeView.setImageDrawable(doc.icon != 0
                    ? IconResolver.loadPackageIcon(context, doc.icon, doc.authority)
                    : IconResolver.loadMimeIcon(context, doc.mimeType, doc.authority, doc.documentId, cache));
            // Alpha is reset here because an earlier thumbnail shown in this reused row may have
            // faded the type icon to 0.
            mimeView.setAlpha(1f);
        }
        if (background != null) {
            int color = IconTinter.get(context, doc.mimeType, doc.authority, doc.documentId, AppSettings.getPrimaryColor());
            if (background instanceof CircleImage) {
                ((CircleImage) background).setColor(color);
            } else {
                background.setBackgroundTintList(ColorStateList.valueOf(color));
                // A view with no background gets the round shape, which then takes the tint.
                if (background.getBackground() == null) background.setBackgroundResource(R.drawable.bg_round);
            }
        }
        if (thumb == null) return;
        // Clearing the tag first makes any earlier request for this view, still in flight, get
        // ignored when it finishes.
        cancelLoad(thumb);
        thumb.setImageBitmap(null);
        final Uri uri = doc.derivedUri;
        // Stops with the thumbnail view empty and the type icon fully visible.
        if (!showThumbnails || uri == null || (doc.flags & 1) == 0) return;
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            // A cache hit is shown without fading, since there is no load delay to hide.
            show(thumb, mimeView, cached, false);
            return;
        }
        // Records the URI this view now expects; the posted runnable compares against it.
        thumb.setTag(R.id.icon_thumb, uri);
        // targetSize is read now, so a setViewMode during the load does not change the requested
        // size.
        final int size = targetSize;
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = DocumentsContract.getDocumentThumbnail(context.getContentResolver(), uri, new Point(size, size), null);
                } catch (Exception ignored) {
                    // No thumbnail: the type icon stays.
                }
                // Failed loads are not cached, so the next bind tries again.
                if (bitmap == null) return;
                // The bitmap is cached even if the row has moved on, so scrolling back finds it.
                cache.put(uri, bitmap);
                final Bitmap result = bitmap;
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Shown only if the view still waits for this URI; a rebind or cancelLoad
                        // has changed or cleared the tag otherwise.
                        if (uri.equals(thumb.getTag(R.id.icon_thumb))) show(thumb, mimeView, result, true);
                    }
                });
            }
        });
    }

    private static void show(ImageView thumb, ImageView mimeView, Bitmap bitmap, boolean fade) {
        // Clearing the tag marks the view as settled, so another pending result for the same URI
        // will not replace this one.
        thumb.setTag(R.id.icon_thumb, null);
        thumb.setImageBitmap(bitmap);
        // Loaded results cross-fade: the thumbnail fades in while the type icon fades out.
        if (fade) {
            thumb.setAlpha(0f);
            thumb.animate().alpha(1f).start();
            if (mimeView != null) mimeView.animate().alpha(0f).start();
        } else {
            thumb.setAlpha(1f);
            if (mimeView != null) mimeView.setAlpha(0f);
        }
    }

    /** Drops a pending thumbnail load for this view, so a late result does not land in a reused row. */
    public static void cancelLoad(ImageView view) {
        if (view != null) view.setTag(R.id.icon_thumb, null);
    }

    /** Cancels any load and empties the view. */
    public static void clear(ImageView view) {
        if (view == null) return;
        cancelLoad(view);
        view.setImageDrawable(null);
    }
}
