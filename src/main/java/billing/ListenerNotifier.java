/*
 * Runnable posted to the main handler to report a failed purchase; every mode, including 0 and 1
 * used by callers, calls onFailed.
 */
package billing;

import iap.Callback;

public final class ListenerNotifier implements Runnable {
    public final Callback callback;
    public final int mode;
    public ListenerNotifier(Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }
    @Override
    public void run() {
        switch (mode) {
            default:
                callback.onFailed();
                break;
        }
    }
}
