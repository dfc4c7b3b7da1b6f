package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services Cast (play-services-cast): one entry of the receiver's queue.
 */
public final class MediaQueueItem {
    private final int itemId;
    private final String title;
    private final String contentId;

    public MediaQueueItem(int itemId, String title, String contentId) {
        this.itemId = itemId;
        this.title = title;
        this.contentId = contentId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }
}
