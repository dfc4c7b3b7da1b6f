package app.imageviewer;

import android.graphics.drawable.Drawable;
import android.view.View;

import engine.LoadException;

import request.LoadListener;

/**
 * Hides a thumbnail's spinner when Glide finishes, on success and failure alike.
 */
public final class GlideLoadListener implements LoadListener<Drawable> {

    public final PagerItemViewHolder holder;

    public GlideLoadListener(PagerItemViewHolder holder) {
        this.holder = holder;

    }

    @Override public void onLoadFailed(LoadException e) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override public void onResourceReady(Object obj) {
        holder.progressBar.setVisibility(View.GONE);
    }

}
