package app.cache.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import app.model.AnalyzeGroup;

import java.io.File;

/**
 * An APK file left on storage, with its version and the installed version of the same app (-1
 * when the APK could not be read or the app is not installed).
 */
public final class ApkCacheEntry implements CacheEntryBase {
    public final String path;
    public final ApplicationInfo appInfo;
    public final CharSequence label;
    public final String versionName;
    public final long installedVersionCode;
    public final long versionCode;
    public final AnalyzeGroup node;

    public ApkCacheEntry(String path, ApplicationInfo appInfo, CharSequence label, String versionName,
            long installedVersionCode, long versionCode, AnalyzeGroup node) {
        this.path = path;
        this.appInfo = appInfo;
        this.label = label;
        this.versionName = versionName;
        this.installedVersionCode = installedVersionCode;
        this.versionCode = versionCode;
        this.node = node;
    }

    @Override
    public CharSequence name() {
        return label != null ? label : new File(path).getName();
    }

    @Override
    public CharSequence getLabel() {
        return name();
    }

    @Override
    public CharSequence getDescription() {
        return versionName == null ? path : versionName + "  " + path;
    }

    @Override
    public Drawable getIcon(Context context) {
        return appInfo == null ? null : appInfo.loadIcon(context.getPackageManager());
    }

    @Override
    public long size() {
        return node == null ? new File(path).length() : node.size;
    }

    @Override
    public boolean hasExtraInfo() {
        return versionName != null;
    }

    @Override
    public String getPath() {
        return path;
    }
}
