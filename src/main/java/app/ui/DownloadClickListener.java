/*
 * Turns the confirmation of the browser's download prompt into a system DownloadManager request.
 * The four fields are captured when the prompt is built; onClick derives a file name, attaches the
 * page's cookies, queues the request and closes the dialog.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

/**
 * OK button of the browser's download prompt: queues the file with the system download manager,
 * with the page's cookies, into the public Downloads folder.
 */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String url;
    public final String contentDisposition;
    public final String mimeType;

    public DownloadClickListener(Context context, String url, String contentDisposition, String mimeType) {
        this.context = context;
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The tab's cookies for this URL go along, so downloads that need the page's login session
        // can still be fetched by the download manager.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the public Downloads folder under the guessed name; for example, a URL
        // ending in /report.pdf with no disposition header gives report.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The dialog is closed only after enqueue returns; if enqueue throws, the dialog stays
        // open.
        dialog.cancel();
    }
}
