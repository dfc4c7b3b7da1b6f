/*
 * Turns an AppIndicatorModel into a Glide load. The model itself becomes the cache key, and an
 * AppIconFetcher looks up the icon for the package name the model carries.
 */
package app.icon;

import android.content.pm.PackageManager;

import com.zenvevan.file.manager.FileApp;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public final class AppIconModelLoader implements ModelLoader<AppIndicatorModel, Drawable> {

    public final PackageManager packageManager;

    public AppIconModelLoader() {
        super();
        // The package manager is read from the app instance when the loader is constructed, so
        // that instance must already exist when Glide asks the factory for a loader.
        this.packageManager = FileApp.instance.getPackageManager();
    }

    @Override
    public boolean handles(AppIndicatorModel model) {
        // Accepts every model of this type.
        return true;
    }

    @Override
    public LoadData<Drawable> buildLoadData(AppIndicatorModel model, int width, int height, Options options) {
        AppIndicatorModel appIndicatorModel = model;
        // Because the model is the key, cache hits follow AppIndicatorModel.equals: two models
        // with the same display name share one cached icon.
        ObjectKey modelKey = new ObjectKey(appIndicatorModel);
        PackageManager packageManager = this.packageManager;
        // The display name holds the package name of the app
        String packageName = appIndicatorModel.displayName;
        AppIconFetcher fetcher = new AppIconFetcher(packageManager, packageName);
        return new LoadData<>(modelKey, fetcher);
    }

}
