/*
 * When the dialog is cancelled, cancels the WebView's SSL error handler so the page with the
 * certificate error does not load.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnCancelListener {
	public final SslErrorHandler handler;

	public SslCancelListener(SslErrorHandler h) {
		handler = h;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
