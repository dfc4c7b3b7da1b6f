/*
 * Implements the flush callback with an empty run, so every kind finishes at once when the index
 * calls it; the kind value is only stored.
 */
package work;

import app.scan.FileStoreDatabase;

/**
 * Runs after the file index has flushed the writes queued before it. Kind 25 follows indexing a
 * new node of the analysed tree: the index connection is already released by the flush, so there
 * is nothing more to do.
 */
public final class Task implements FileStoreDatabase.Callback {
    public final int kind;

    public Task(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
