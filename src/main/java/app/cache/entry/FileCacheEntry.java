package app.cache.entry;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.model.AnalyzeGroup;

import java.io.File;

/**
 * A junk file or folder found by one of the scan's rules; type is the rule (0 log, 1 temp file,
 * 2 empty folder or file, 3 thumbnails, 4 cache folder). A flagged entry matched only loosely and
 * is not selected by default.
 */
public final class FileCacheEntry implements CacheEntryBase {
    public final String path;
    public final long size;
    public final int type;
    public final AnalyzeGroup node;
    public boolean flagged;

    public FileCacheEntry(String path, long size, int type, AnalyzeGroup node) {
        this.path = path;
        this.size = size;
        this.type = type;
        this.node = node;
    }

    public FileCacheEntry(String path, int type, AnalyzeGroup node) {
        this(path, node == null ? 0 : node.size, type, node);
    }

    @Override
    public CharSequence name() {
        return new File(path).getName();
    }

    @Override
    public CharSequence getLabel() {
        return name();
    }

    @Override
    public CharSequence getDescription() {
        return path;
    }

    @Override
    public Drawable getIcon(Context context) {
        return null;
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

    @Override
    public boolean isProtected() {
        return flagged;
    }
}
