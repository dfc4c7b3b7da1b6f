/*
 * Image loader callback for one full-size page: a successful or failed load hides the progress bar
 * held in the binding's second child, and all other events do nothing.
 */
package app.imageviewer;

import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import com.github.piasy.biv.loader.ImageLoader;

public final class ImageLoadListener implements ImageLoader.Callback {

    public final BigImageViewHolder holder;

    public ImageLoadListener(BigImageViewHolder holder) {
        this.holder = holder;
    }


    /**
     * Cache, start, progress and finish events change no state.
     */
    @Override public void onCacheHit(int imageType, File image) {
    }

    @Override public void onCacheMiss(int imageType, File image) {
    }

    @Override public void onStart() {
    }

    @Override public void onProgress(int progress) {
    }

    @Override public void onFail(Exception error) {
        ((ProgressBar) holder.binding.secondChild).setVisibility(View.GONE);
    }

    @Override public void onFinish() {
    }

    @Override public void onSuccess(File image) {
        ((ProgressBar) holder.binding.secondChild).setVisibility(View.GONE);
    }
}
