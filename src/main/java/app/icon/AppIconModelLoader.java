package app.icon;

import android.content.pm.PackageManager;

import com.zenvevan.file.manager.FileApp;

import w3.n_2;

public final class AppIconModelLoader implements n_2 {

    public final PackageManager packageManager;

    public AppIconModelLoader() {
        super();
        this.packageManager = FileApp.instance.getPackageManager();
    }

    @Override
    public boolean a(Object model) {
        // Accepts every model, but b casts it to AppIndicatorModel, so any other type throws
        // ClassCastException there.
        return true;
    }

    @Override
    public n_2.a_2 b(Object model, int width, int height, q3.g_2 options) {
        AppIndicatorModel appIndicatorModel = (AppIndicatorModel) model;
        // The model itself is the cache key, so equal display names share one cached icon.
        l4.b_2 modelKey = new l4.b_2(appIndicatorModel);
        PackageManager packageManager = this.packageManager;
        // The display name holds the package name of the app
        String packageName = appIndicatorModel.displayName;
        AppIconFetcher fetcher = new AppIconFetcher(packageManager, packageName);
        return new n_2.a_2<>(modelKey, fetcher);
    }

}
