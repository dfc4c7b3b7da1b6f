/*
 * run does nothing, so a PostedTask's only effect is its place in the callback queue. kind records
 * which point it marks.
 */
package events;

import app.scan.FileStoreDatabase;

/**
 * A callback queued behind the file store's pending writes. Kind 27 (after the junk clean) only
 * marks that point: waiting for it is what lets the store release the reference held for the
 * writes, so it has nothing more to do.
 */
public final class PostedTask implements FileStoreDatabase.Callback {
    public final int kind;

    public PostedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
