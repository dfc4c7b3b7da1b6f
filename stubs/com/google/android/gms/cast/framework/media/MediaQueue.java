/*
 * Keeps the queue in a local list, telling callbacks on reload.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the receiver's play
 * queue, held locally and told to its callbacks.
 */
public final class MediaQueue {
    private final List<MediaQueueItem> items = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    /** Told when the queue changes. */
    public abstract static class Callback {
        public void itemsReloaded() {
        }

        public void itemsInsertedInRange(int index, int count) {
        }

        public void itemsRemovedAtIndexes(int[] indexes) {
        }

        public void itemsUpdatedAtIndexes(int[] indexes) {
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public MediaQueueItem getItemAtIndex(int index) {
        // Never fetches from the receiver, unlike the real class, which requests uncached items.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int itemIdAtIndex(int index) {
        MediaQueueItem item = getItemAtIndex(index);
        return item == null ? 0 : item.getItemId();
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    void setItems(List<MediaQueueItem> newItems) {
        items.clear();
        items.addAll(newItems);
        for (Callback callback : new ArrayList<>(callbacks)) callback.itemsReloaded();
    }
}
