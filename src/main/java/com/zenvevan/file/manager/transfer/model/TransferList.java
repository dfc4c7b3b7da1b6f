/*
 * List of transfer items that keeps a running total of the sizes of entries added through
 * addEntry.
 */
package com.zenvevan.file.manager.transfer.model;

import java.io.IOException;
import java.util.ArrayList;

public final class TransferList extends ArrayList<TransferItem> {

    /**
     * Only addEntry raises this total. Items added through inherited ArrayList methods are not
     * counted, and removals never subtract.
     */
    public long totalSize = 0;

    public void addEntry(FileItem entry) throws IOException {
        add(entry);
        totalSize += entry.getLong("size", true);
    }
}
