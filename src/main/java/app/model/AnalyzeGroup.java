/*
 * Models a size tree in which each node holds its own total and folders sum their children.
 * Constructing a node links it into its parent's children map. attach adds an existing size
 * upward, update recomputes totals from the bottom up, and updateSize applies a delta to every
 * ancestor, then notifies the listener list and changeListener. Children maps and the listener
 * list are locked on themselves.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One node of the analysed file tree: a file or a folder with its total size. Listeners hear of
 * size changes and of the node's removal, and every change flows up into the parent folders.
 */
public class AnalyzeGroup {

    /**
     * Told of every size change of a node: the change in bytes, whether the node was removed, and
     * the node.
     */
    public interface GroupListener {
        void onSizeChanged(long delta, boolean destroyed, AnalyzeGroup group);
    }

    public final boolean isDirectory;
    public String name;
    public String path;
    public long size;
    /** Secondary sort key; for files the modification time, so the newest sort first. */
    public long secondarySize;
    public long lastModified;
    public AnalyzeGroup parent;
    /** Children by name; null for files. */
    public HashMap<String, AnalyzeGroup> children;
    public final ArrayList<GroupListener> listeners = new ArrayList<>();
    /** The single listener that mirrors this node elsewhere (the file store). */
    public GroupListener changeListener;

    public AnalyzeGroup(boolean directory, String name, AnalyzeGroup parent) {
        this.isDirectory = directory;
        this.name = name;
        this.parent = parent;
        // Only folders get a children map, which is how hasEntries and update tell files from
        // folders.
        if (directory) {
            children = new HashMap<>();
        }
        // A node registers itself in its parent when constructed; a second child with the same
        // name replaces the first in the map.
        if (parent != null && parent.children != null) {
            synchronized (parent.children) {
                parent.children.put(name, this);
            }
        }
    }

    /** True for a node that exists. */
    public static boolean isActive(AnalyzeGroup group) {
        return group != null;
    }

    /** True when the node is a folder holding at least one child. */
    public static boolean hasEntries(AnalyzeGroup group) {
        return group != null && group.children != null && !group.children.isEmpty();
    }

    public String getPath() {
        if (path == null) {
            // Computed once and cached. A root "sd" with child "a" and grandchild "b" gives
            // "sd/a/b". Renaming or moving a node later does not refresh it.
            path = parent == null ? name : parent.getPath() + "/" + name;
        }
        return path;
    }

    /** The path that the paths of the nodes below start with. */
    public String getPathPrefix() {
        return getPath();
    }

    /** The entry kept for a selected node: its path. */
    public String createEntry() {
        return getPath();
    }

    public void addListener(GroupListener listener) {
        synchronized (listeners) {
            // Duplicates are ignored, so a listener is called once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(GroupListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setListener(GroupListener listener) {
        changeListener = listener;
    }

    /** Adds this node's size to every folder above it, after the node was linked in by hand. */
    public void attach() {
        // Construction doesn't touch ancestor sizes, so call this once after setting size or the
        // totals above miss the node; a second call counts it twice.
        for (AnalyzeGroup up = parent; up != null; up = up.parent) {
            up.size += size;
        }
    }

    /** Recomputes folder sizes from the files below and returns this node's size. */
    public long update() {
        if (children != null) {
            long total = 0;
            // Walks a copy, so children added or removed meanwhile don't disturb the loop.
            for (AnalyzeGroup child : new ArrayList<>(children.values())) {
                total += child.update();
            }
            // A folder's stored size is replaced by the sum, and an empty folder becomes 0; files
            // return their stored size.
            size = total;
        }
        return size;
    }

    /**
     * Sets a new size, or removes the node when destroyed, carrying the change up to the parents
     * and telling the listeners.
     */
    public void updateSize(long newSize, boolean destroyed) {
        // A file going from 100 to 40 gives a delta of -60, and every ancestor shrinks by 60. A
        // removal with newSize 0 takes the node's whole size off the ancestors.
        long delta = newSize - size;
        size = newSize;
        for (AnalyzeGroup up = parent; up != null; up = up.parent) {
            up.size += delta;
        }
        if (destroyed && parent != null && parent.children != null) {
            synchronized (parent.children) {
                // Removes the entry only if the map still holds this node, so a newer node of the
                // same name is kept.
                if (parent.children.get(name) == this) {
                    parent.children.remove(name);
                }
            }
        }
        ArrayList<GroupListener> copy;
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it, so a listener can remove
            // itself during its callback.
            copy = new ArrayList<>(listeners);
        }
        for (GroupListener listener : copy) {
            listener.onSizeChanged(delta, destroyed, this);
        }
        // changeListener is told last, after the listener list.
        if (changeListener != null) {
            changeListener.onSizeChanged(delta, destroyed, this);
        }
    }

    @Override
    public String toString() {
        return "AnalyzeGroup{" + getPath() + ", " + size + "}";
    }
}
