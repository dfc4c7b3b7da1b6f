/*
 * Adapts Glide's RequestListener into two simpler callbacks and wraps a failed load's
 * GlideException in a LoadError. Both overrides return false, which tells Glide the event was not
 * consumed here. Its normal handling therefore still runs, including showing any error placeholder
 * on failure.
 */
package imageload;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import loaderror.LoadError;

/**
 * Hears how one image load ended: onLoaded with the image, or onFailed with the reason. The image
 * library still puts the image into its target.
 */
public abstract class ImageLoadListener<T> implements RequestListener<T> {

    public abstract void onLoaded(T resource);

    public abstract void onFailed(LoadError error);

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        onFailed(new LoadError(e));
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        onLoaded(resource);
        return false;
    }
}
