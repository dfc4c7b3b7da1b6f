/*
 * Hides a thumbnail holder's progress bar once Glide finishes a load, whether it succeeds or
 * fails.
 */
package app.imageviewer;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GlideLoadListener implements RequestListener<Drawable> {

    public final PagerItemViewHolder holder;

    public GlideLoadListener(PagerItemViewHolder holder) {
        this.holder = holder;

    }

    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // Returning false leaves Glide's default handling in place, so Glide still sets the error
        // placeholder or the loaded drawable on the target.
        return false;
    }

    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

}
