/*
 * Runnable that reports failure to a result callback; the mode is stored, but every value calls
 * onFailed.
 */
package appinfo;

import format.FileSizeFormatter;

public final class CallbackTask implements Runnable {
    public final int mode;
    public final FileSizeFormatter.ResultCallback callback;

    public CallbackTask(FileSizeFormatter.ResultCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            default -> callback.onFailed();
        }
    }
}
