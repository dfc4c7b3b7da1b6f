/*
 * Main-thread runnable that tells an export listener the copy failed; every mode value takes the
 * same path.
 */
package appinfo;

import com.velvonor.lib.appinfo.ExportProgressListener;
import com.velvonor.lib.appinfo.AppInfoShareHandler;

public final class AppInfoCallbackTask implements Runnable {
    public final int mode;
    public final AppInfoShareHandler.CopyListener callback;

    public AppInfoCallbackTask(AppInfoShareHandler.CopyListener callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            // The cast holds for the listener that ApkCopyTask passes, because its constructor
            // takes an ExportProgressListener.
            default -> ((ExportProgressListener) callback).onCopyFailed();
        }
    }
}
