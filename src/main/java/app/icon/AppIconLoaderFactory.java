/*
 * Builds the loaders that turn an AppIndicatorModel into an icon Drawable for Glide. Each build
 * call returns a new AppIconModelLoader, and teardown has nothing to free.
 */
package app.icon;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class AppIconLoaderFactory implements ModelLoaderFactory<AppIndicatorModel, Drawable> {

    @Override
    public ModelLoader<AppIndicatorModel, Drawable> build(MultiModelLoaderFactory multiFactory) {
        return new AppIconModelLoader();
    }

    @Override
    public void teardown() {
    }

}
