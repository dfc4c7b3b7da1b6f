package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): controls playback on the
 * receiver. Here it only keeps the queue and the current item, since no receiver is connected.
 */
public final class RemoteMediaClient {
    private final MediaQueue queue = new MediaQueue();
    private final List<MediaQueueItem> items = new ArrayList<>();
    private int currentItemId;

    public MediaQueue getMediaQueue() {
        return queue;
    }

    public void queueJumpToItem(int itemId, JSONObject customData) {
        currentItemId = itemId;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public void queueRemoveItem(int itemId, JSONObject customData) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == itemId) items.remove(i--);
        }
        queue.setItems(items);
    }

    public void queueInsertItems(MediaQueueItem[] newItems, int insertBeforeItemId, JSONObject customData) {
        // Always appends, ignoring insertBeforeItemId, where the real client asks the receiver to
        // insert before that item.
        Collections.addAll(items, newItems);
        queue.setItems(items);
    }

    public void stop() {
        items.clear();
        currentItemId = 0;
        queue.setItems(items);
    }
}
