/*
 * When the HTTP auth dialog is cancelled, cancels the WebView's pending auth request through its
 * handler and then cancels the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class AuthCancelListener implements DialogInterface.OnCancelListener {
    public final HttpAuthHandler handler;

    public AuthCancelListener(final HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        handler.cancel();
        dialog.cancel();
    }
}
