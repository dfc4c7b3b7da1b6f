/*
 * Runnable for the success outcome; run casts callback to IconCallback, so a callback of another
 * type throws ClassCastException.
 */
package callbacks;

import format.FileSizeFormatter;

/**
 * Posted to the main thread when an icon has been written; tells its callback.
 */
public final class IconSuccessTask implements Runnable {
    public final FileSizeFormatter.ResultCallback callback;
    /**
     * run calls onSaved whatever mode holds.
     */
    public final int mode;

    public IconSuccessTask(FileSizeFormatter.ResultCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        ((IconCallback) callback).onSaved();
    }
}
