package callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.velvonor.lib.appinfo.AppInfoShareHandler;

/**
 * Receives the document the user picked to save an export to and hands it to the handler's
 * pending export; a cancelled pick does nothing.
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
            handler.pendingCallback = null;
            pending.onUriPicked(uri);
        }
    }
}
