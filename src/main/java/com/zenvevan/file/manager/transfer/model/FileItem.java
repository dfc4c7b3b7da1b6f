/*
 * Stores one file's name and byte size as the named values of a transfer header entry.
 */
package com.zenvevan.file.manager.transfer.model;

/**
 * A file entry of a transfer: its name and size in bytes.
 */
public final class FileItem extends TransferItem {

    public FileItem(String name, long size) {
        put("name", name);
        put("size", size);
    }
}
