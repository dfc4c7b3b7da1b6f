/*
 * Single-method callback; progress over length gives the current entry's completed fraction.
 */
package archive;

/**
 * Receives compression progress of the entry being written (index counts files from 1).
 */
public interface CompressProgressListener {
    void onProgress(ArchiveEntry entry, int index, long progress, long length);
}
