/*
 * onUriPicked starts a new thread running a FileCopyTask with the picked uri, the listener, the
 * handler and the source path, so the copy never blocks the calling thread.
 */
package export;

import android.net.Uri;

import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.velvonor.lib.appinfo.FileCopyTask;

/**
 * Once the user has picked where to save an APK, copies it there on a new thread, with progress
 * going to the listener.
 */
public final class CopyUriCallback implements AppInfoShareHandler.UriCallback {
    public final AppInfoShareHandler handler;
    public final String sourcePath;
    public final AppInfoShareHandler.CopyListener listener;
    public final int kind;

    public CopyUriCallback(AppInfoShareHandler handler, String sourcePath, AppInfoShareHandler.CopyListener listener, int kind) {
        this.handler = handler;
        this.sourcePath = sourcePath;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onUriPicked(Uri uri) {
        // Each pick gets its own thread, so two picks copy at the same time.
        new Thread(new FileCopyTask(uri, listener, handler, sourcePath)).start();
    }
}
