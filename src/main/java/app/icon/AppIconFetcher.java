/*
 * Loads an installed app's launcher icon as a Drawable for Glide. It looks up the application info
 * for the stored package name and hands the icon to the callback, or hands over the lookup error
 * if no such package is installed. It opens no stream or other resource, so cleanup and cancel
 * have nothing to release.
 */
package app.icon;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.DataSource;

public final class AppIconFetcher implements DataFetcher<Drawable> {
    public final String packageName;
    public final PackageManager packageManager;
    public AppIconFetcher(PackageManager packageManager, String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Drawable> callback) {
        PackageItemInfo applicationInfo;
        try {
            applicationInfo = this.packageManager.getApplicationInfo(this.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onLoadFailed(e);
            return;
        }

        Drawable icon = applicationInfo.loadIcon(this.packageManager);
        callback.onDataReady(icon);
    }

}
