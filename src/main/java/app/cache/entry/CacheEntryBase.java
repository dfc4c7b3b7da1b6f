package app.cache.entry;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One thing the junk scan found that can be deleted: an app's cache, a stray file or folder, or
 * an APK. The clean screen lists it by name, size, description and icon.
 */
public interface CacheEntryBase {

    CharSequence name();

    CharSequence getLabel();

    CharSequence getDescription();

    Drawable getIcon(Context context);

    long size();

    boolean hasExtraInfo();

    String getPath();

    /** A protected entry is never selected for deletion by default. */
    default boolean isProtected() {
        return false;
    }
}
