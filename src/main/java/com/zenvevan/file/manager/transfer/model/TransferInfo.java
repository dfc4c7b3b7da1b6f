/*
 * Holds the live state of one transfer that the list reads: a fixed id and direction, item count,
 * status, error text and byte totals, with progress kept as a whole percentage derived from
 * bytesDone. Status, progress, bytesDone and cancelled are volatile, so a thread reading them sees
 * the latest value written by another thread.
 */
package com.zenvevan.file.manager.transfer.model;

import java.io.File;
import java.util.ArrayList;

/**
 * One LAN transfer as the transfer list shows it. status: 1 connecting, 2 transferring, 3 failed,
 * 4 succeeded; direction 1 receives, 0 sends.
 */
public final class TransferInfo {
    public static final int CONNECTING = 1, TRANSFERRING = 2, FAILED = 3, SUCCEEDED = 4;

    public final long id;
    public final int direction;
    public String deviceName;
    public int itemCount;
    /**
     * Every transfer starts as CONNECTING until its status is moved on.
     */
    public volatile int status = CONNECTING;
    public volatile int progress;
    public String errorMessage;
    public long totalBytes;
    public volatile long bytesDone;
    /** Received files, in arrival order (receiving side only). */
    public final ArrayList<File> files = new ArrayList<>();
    public volatile boolean cancelled;

    public TransferInfo(long id, int direction, String deviceName, int itemCount) {
        this.id = id;
        this.direction = direction;
        this.deviceName = deviceName;
        this.itemCount = itemCount;
    }

    /** Adds transferred bytes and recomputes the percentage. */
    public void addBytes(long count) {
        bytesDone += count;
        // With totalBytes 0 or negative the percentage stays 0 instead of dividing by zero; for
        // example, 512 of 2048 bytes gives 25.
        progress = totalBytes <= 0 ? 0 : (int) (bytesDone * 100 / totalBytes);
    }
}
