/*
 * Bridges the picker result back to AppInfoShareHandler through its single pendingCallback slot,
 * which is cleared before each use.
 */
package callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.velvonor.lib.appinfo.AppInfoShareHandler;
import com.velvonor.lib.appinfo.ExportProgressListener;

import export.CopyUriCallback;

/**
 * Receives the document the user picked to save an export to and hands it to the handler's
 * pending export; a cancelled APK pick closes the export's progress dialog.
 */
public final class PickResultCallback implements ActivityResultCallback<Uri> {
    public final AppInfoShareHandler handler;
    public final int kind;

    public PickResultCallback(AppInfoShareHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Uri uri) {
        AppInfoShareHandler.UriCallback pending = handler.pendingCallback;
        if (uri != null && pending != null) {
            // Clearing the slot before the call means the export starts only once; a later result
            // finds the slot empty and does nothing.
            handler.pendingCallback = null;
            pending.onUriPicked(uri);
        } else if (uri == null && pending instanceof CopyUriCallback) {
            handler.pendingCallback = null;
            ((ExportProgressListener) ((CopyUriCallback) pending).listener).dialog.dismissAllowingStateLoss();
        }
    }
}
