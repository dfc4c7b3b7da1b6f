/*
 * Models the rows of the result list. ChildItem wraps one cache entry and forwards its text, icon,
 * size, path and extra-info flag, with empty defaults when nothing is wrapped. GroupItem owns a
 * list of children, links each back to itself with its index, and derives its total size, initial
 * checked state, icon, key and name from those children, mostly from the first one. The adapter
 * compares keys to tell whether a group's children follow its row.
 */
package app.clean.result;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenvevan.file.manager.R;

import app.cache.entry.ApkCacheEntry;
import app.cache.entry.AppCacheEntry;
import app.cache.entry.CacheEntryBase;
import app.cache.entry.FileCacheEntry;

import java.io.Serializable;
import java.util.List;

public abstract class ResultItem implements CacheEntryBase {
    /**
     * New items start checked; a GroupItem clears this when any child is unchecked.
     */
    public boolean checked = true;

    public abstract Serializable key();

    @Override
    public boolean hasExtraInfo() {
        return false;
    }

    @Override
    public String getPath() {
        return null;
    }

    public static final class ChildItem extends ResultItem {
        public GroupItem group;
        /**
         * Position inside the owning group, -1 until a GroupItem adopts the child;
         * HeaderController ignores children still at -1.
         */
        public int index = -1;
        public CacheEntryBase wrapped;

        public ChildItem(CacheEntryBase wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public final CharSequence getDescription() {
            return wrapped == null ? "" : wrapped.getDescription();
        }

        @Override
        public final Drawable getIcon(Context context) {
            return wrapped == null ? null : wrapped.getIcon(context);
        }

        @Override
        public final CharSequence getLabel() {
            return wrapped == null ? "" : wrapped.getLabel();
        }

        @Override
        public final Serializable key() {
            if (wrapped instanceof FileCacheEntry) {
                return ((FileCacheEntry) wrapped).type;
            }
            return wrapped == null ? null : wrapped.getClass();
        }

        @Override
        public final CharSequence name() {
            return wrapped == null ? "" : wrapped.name();
        }

        @Override
        public final long size() {
            return wrapped == null ? 0L : wrapped.size();
        }

        @Override
        public final boolean hasExtraInfo() {
            return wrapped != null && wrapped.hasExtraInfo();
        }

        @Override
        public final String getPath() {
            return wrapped == null ? null : wrapped.getPath();
        }
    }

    public static final class GroupItem extends ResultItem {
        public boolean expanded;
        public List<ResultItem.ChildItem> children;
        public long childSize;

        public GroupItem(List<ResultItem.ChildItem> childItems) {
            // The list reference is kept, so later changes to it show in children but not in
            // childSize or checked.
            this.children = childItems;
            // An empty or null list leaves size 0, checked true and expanded false.
            if (childItems == null || childItems.isEmpty()) return;
            CacheEntryBase wrapped = null;
            int i = 0;
            for (ChildItem item : childItems) {
                // Remembers the first non-null wrapped entry for the APK rule below.
                if (wrapped == null) wrapped = item.wrapped;
                childSize += item.size();
                if (!item.checked && checked) checked = false;
                // Back-links and 0-based indexes let HeaderController find the group row from a
                // child row.
                item.group = this;
                item.index = i++;
            }
            // APK groups with unchecked entries start expanded
            if (wrapped instanceof ApkCacheEntry && !checked) expanded = true;
        }

        @Override
        public final CharSequence getDescription() {
            return null;
        }

        @Override
        public final Drawable getIcon(Context context) {
            if (children == null || children.isEmpty()) return null;
            // The icon is chosen from the first child's wrapped entry; entry kinds without a
            // mapping give no icon.
            CacheEntryBase wrapped = children.get(0);
            if (wrapped != null) wrapped = ((ChildItem) wrapped).wrapped;
            int resId;
            if (wrapped instanceof AppCacheEntry || wrapped instanceof ApkCacheEntry) {
                resId = R.drawable.ic_doc_apk;
            } else if (wrapped instanceof FileCacheEntry) {
                // Each listed type value selects a drawable; any other value leaves resId at -1,
                // so null is returned.
                switch (((FileCacheEntry) wrapped).type) {
                    case 0:
                        resId = R.drawable.ic_doc_text;
                        break;
                    case 1:
                        resId = R.drawable.ic_doc_generic;
                        break;
                    case 2:
                        resId = R.drawable.ic_doc_folder;
                        break;
                    case 3:
                        resId = R.drawable.ic_doc_image;
                        break;
                    case 4:
                        resId = R.drawable.ic_doc_generic;
                        break;
                    default:
                        resId = -1;
                        break;
                }
            } else {
                resId = -1;
            }
            if (resId != -1) {
                return ContextCompat.getDrawable(context, resId);
            }
            return null;
        }

        @Override
        public final CharSequence getLabel() {
            return null;
        }

        @Override
        public final Serializable key() {
            if (children == null || children.isEmpty()) return null;
            // A group shares its first child's key, which toggleGroupChildren compares against the
            // next row's key.
            return children.get(0).key();
        }

        @Override
        public final CharSequence name() {
            if (children == null || children.isEmpty()) return "";
            // The group is named by its first child's label, not by that child's name.
            return children.get(0).getLabel();
        }

        @Override
        public final long size() {
            // The total is computed once in the constructor.
            return childSize;
        }
    }
}
