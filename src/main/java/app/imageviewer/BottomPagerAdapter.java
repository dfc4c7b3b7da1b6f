/*
 * Adapter for the thumbnail strip, with one item per URI and selectedPosition marking the
 * highlighted one. Whether items load through the provider's thumbnails or through Glide is
 * decided once, from the first URI's authority, and applied to every item. Provider thumbnails use
 * IconLoader's cache or are fetched on the shared "ImageLoading" LooperThread, then applied on the
 * main thread. A view tag guards the result against views rebound meanwhile. recyclerView holds
 * the list the adapter is currently attached to, or null.
 */
package app.imageviewer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;

import display.ScreenUtils;

import app.files.IconLoader;
import app.files.LooperThread;

import app.ui.listeners.ActionClickListener;
import concurrent.ThreadHelper;
import android.graphics.Point;
import android.provider.DocumentsContract;

import text.LocaleUtils;

import java.util.List;

public final class BottomPagerAdapter extends RecyclerView.Adapter {

    /**
     * Not range-checked: a value outside 0..size-1 highlights nothing. A change shows only after
     * the affected items are bound again, since highlighting is applied in onBindViewHolder.
     */
    public int selectedPosition;
    public final IconLoader thumbnailLoader;
    public RecyclerView recyclerView;
    public final List<Uri> uris;
    public final OnItemClickListener listener;
    public final boolean isAppUri;

    public interface OnItemClickListener {
        void onItemClick(PagerItemViewHolder holder);
    }

    public BottomPagerAdapter(List<Uri> uris, int initialPosition, OnItemClickListener listener) {
        this.uris = uris;
        this.selectedPosition = initialPosition;
        this.listener = listener;
        // An empty list gives null here, so isAppUri is false and Glide would be used.
        var uri = (Uri) CollectionsKt.firstOrNull(uris);
        boolean b;
        if (uri == null) b = false;
        else {
            var authority = uri.getAuthority();
            b = authority != null && LocaleUtils.startsWith(authority, "com.zenvevan.file.manager", false);
        }
        this.isAppUri = b;
        // Its cache and targetSize are read directly in onBindViewHolder.
        this.thumbnailLoader = new IconLoader(FileApp.context, 0);
    }

    /**
     * Forgets the RecyclerView this adapter was attached to
     */
    @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Remembers the RecyclerView this adapter is attached to
     */
    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override public int getItemCount() {
        return uris.size();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(parent.getContext());
        var itemView = inflater.inflate(R.layout.item_image_viewer_bottom_pager, parent, false);
        var holder = new PagerItemViewHolder(itemView);
        itemView.setOnClickListener(new ActionClickListener(5, holder, this));
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        var holder = (PagerItemViewHolder) h;
        var uri = uris.get(position);

        if (isAppUri) {
            var imageId = holder.imageView;
            // Any pending IconLoader load for this reused view is cancelled before the placeholder
            // goes in.
            IconLoader.cancelLoad(imageId);
            imageId.setImageResource(R.drawable.ic_img_placeholder);
            holder.progressBar.setVisibility(View.VISIBLE);
            var progressBar = holder.progressBar;
            // Use the cached thumbnail if present, otherwise load it in the background
            Bitmap cached = thumbnailLoader.cache.get(uri);
            if (cached != null) {
                imageId.setImageBitmap(cached);
                progressBar.setVisibility(View.GONE);
            } else {
                // The tag records which URI this view now expects, and is checked before any
                // background result is applied.
                imageId.setTag(R.id.icon_thumb, uri);
                // targetSize is read on the main thread and requests a square size by size
                // thumbnail.
                int size = thumbnailLoader.targetSize;
                LooperThread.getInstance("ImageLoading").execute(() -> {
                    Bitmap bitmap = null;
                    try {
                        bitmap = DocumentsContract.getDocumentThumbnail(FileApp.context.getContentResolver(), uri, new Point(size, size), null);
                    } catch (Exception ignored) {
                        // No thumbnail: the placeholder stays.
                    }
                    // Only non-null bitmaps are cached, so an item with no thumbnail is fetched
                    // again on its next bind.
                    if (bitmap != null) thumbnailLoader.cache.put(uri, bitmap);
                    Bitmap result = bitmap;
                    ThreadHelper.runOnMain(() -> {
                        // A view rebound to another item meanwhile keeps its own load.
                        if (!uri.equals(imageId.getTag(R.id.icon_thumb))) return;
                        // Clearing the tag marks the load as done for this view.
                        imageId.setTag(R.id.icon_thumb, null);
                        if (result != null) imageId.setImageBitmap(result);
                        progressBar.setVisibility(View.GONE);
                    });
                });
            }
        } else {
            var imageId = holder.imageView;
            holder.progressBar.setVisibility(View.VISIBLE);
            // GlideLoadListener hides the spinner on both success and failure.
            Glide.with(imageId).load(uris.get(position)).centerCrop().dontAnimate()
                    .listener(new GlideLoadListener(holder))
                    .into(imageId);
        }

        // Highlight selected item
        var isSelected = selectedPosition == position;
        var frame = holder.itemFrame;

        var itemView = holder.itemView;
        var itemViewResources = itemView.getResources();
        var dimen = 0.0f;
        // Elevation is set on every bind, 4dp when selected and 0 otherwise, so a recycled view
        // never keeps a stale elevation.
        if (isSelected) dimen = ScreenUtils.dpToPx(4, itemViewResources);
        itemView.setElevation(dimen);

        frame.setSelected(isSelected);


        // Scale and fade the item according to its selection
        if (isSelected) {
            // Animations start from the view's current values; for a recycled view these are the
            // scale 1 and alpha 0.4 set in onViewRecycled.
            holder.itemView.animate()
                    .alpha(1f)      // Fully visible
                    .scaleX(1.05f)  // Slightly larger width
                    .scaleY(1.05f)  // Slightly larger height
                    .start();

        } else {
            holder.itemView.animate()
                    .alpha(0.4f)    // Dimmed
                    .scaleX(1f)     // Original width
                    .scaleY(1f)     // Original height
                    .start();

        }
    }


    // reset visual and state in case of recycling
    @Override public void onViewRecycled(RecyclerView.ViewHolder h) {
        var holder = (PagerItemViewHolder) h;
        // The running animation is cancelled first, so it cannot overwrite the reset values below.
        holder.itemView.animate().cancel();
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
        // 0.4 matches the unselected alpha, so a recycled item starts out dimmed before it is
        // bound.
        holder.itemView.setAlpha(0.4f);
    }

}
