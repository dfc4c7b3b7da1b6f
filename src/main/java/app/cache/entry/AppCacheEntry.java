package app.cache.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import app.files2.FileNode;

/**
 * An installed app's cache folder (Android/data/&lt;package&gt;/cache) and its size.
 */
public final class AppCacheEntry implements CacheEntryBase {
    public final String path;
    public final ApplicationInfo appInfo;
    public final CharSequence label;
    public final long size;
    public final FileNode node;

    public AppCacheEntry(String path, ApplicationInfo appInfo, CharSequence label, long size, FileNode node) {
        this.path = path;
        this.appInfo = appInfo;
        this.label = label;
        this.size = size;
        this.node = node;
    }

    @Override
    public CharSequence name() {
        return label;
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public CharSequence getDescription() {
        return path;
    }

    @Override
    public Drawable getIcon(Context context) {
        return appInfo.loadIcon(context.getPackageManager());
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public boolean hasExtraInfo() {
        return false;
    }

    @Override
    public String getPath() {
        return path;
    }
}
