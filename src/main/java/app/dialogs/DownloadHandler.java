/*
 * Called by a WebView when a page starts a download. It guesses a file name and shows a warning
 * dialog with that name, before anything is fetched. Confirming starts the download, the neutral
 * button shares the link, and cancel closes the dialog.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.zenvevan.file.manager.R;

import app.ui.ActionClickListener;
import app.ui.BrowserUtils;
import app.ui.DownloadClickListener;

public final class DownloadHandler implements DownloadListener {
	public final Context context;
 
	public DownloadHandler(Context c) {
		context = c;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Context cx = context;
		// The name comes from the Content-Disposition header, the URL path or the MIME type, e.g.
		// a URL ending in "/report.pdf" gives "report.pdf".
		String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		StringBuilder stringBuilder = new StringBuilder();
		// Appends the download title string, then " - "; with the file name added this gives
		// "<title> - report.pdf".
		android.support.v4.media.TextHelper.appendText(cx, R.string.libbrs_dialog_title_download, stringBuilder, " - ");
		stringBuilder.append(filename);
		String dialogTitle = stringBuilder.toString();
		// Mode 0 of ActionClickListener receives the URL, which the neutral button uses to share
		// the link.
		ActionClickListener actionClickListener = new ActionClickListener(0, url, cx);
		MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(cx);
		dialogBuilder.setTitle(R.string.libbrs_app_warning);
		dialogBuilder.setIcon(R.drawable.libbrs_icon_alert);
		dialogBuilder.setMessage(dialogTitle);
		// Only this button starts the download, using the URL, the Content-Disposition header and
		// the MIME type.
		dialogBuilder.setPositiveButton(android.R.string.ok, new DownloadClickListener(cx, url, contentDisposition, mimetype));
		dialogBuilder.setNeutralButton(R.string.libbrs_menu_share_link, actionClickListener);
		CancelClickListener dialogClick = new CancelClickListener(2);
		dialogBuilder.setNegativeButton(android.R.string.cancel, dialogClick);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
		// The icon is tinted on the dialog returned by create(), after show().
		BrowserUtils.tintDialogIcon(cx, dialog);
	}
}
