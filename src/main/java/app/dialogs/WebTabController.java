/*
 * Connects one BrowserWebView to the browser activity by acting as its WebViewClient and by owning
 * the WebChromeClient that the constructor installs beside it. Page events flow out as progress
 * reports to activity.onPageProgress, from 0 at start, through the chrome client's updates, to 100
 * at finish. Finished pages go into the HISTORY table, and favicons are stored, unless the tab is
 * incognito. Popups become new tabs through activity.openTab. Permission, certificate and login
 * events each open an AlertDialog whose listeners receive the platform handler or request.
 */
package app.dialogs;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;

import java.io.ByteArrayInputStream;

import app.web.BrowserWebView;
import browser.BrowserDao;
import browser.FaviconDatabase;

/**
 * The web and chrome clients of one browser tab: keeps the address bar and history up to date,
 * blocks listed ad hosts, hands other schemes to apps, and asks the user about logins, certificate
 * errors, page permissions and new windows.
 */
public final class WebTabController extends WebViewClient {
    public final BrowserActivity activity;
    public final BrowserWebView webView;
    /**
     * Built at field initialisation but only called back after the constructor has run, so
     * activity and webView are already set when any callback reads them.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Any value below 100 counts as loading; 99 sets loading to true, while 100 sets it to
            // false.
            webView.loading = progress < 100;
            activity.onPageProgress(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title can arrive in the middle of a load, so the current progress is reported
            // again to let the activity refresh the title without moving the bar.
            activity.onPageProgress(webView, view.getProgress());
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Incognito tabs leave no favicon behind; in other tabs the icon is stored under the
            // page's current URL.
            if (!webView.incognito) {
                new FaviconDatabase(activity).putFavicon(view.getUrl(), icon);
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The dialog shows only the requesting origin; both buttons' listeners receive the
            // request with tag 0.
            new AlertDialog.Builder(activity).setTitle(R.string.libbrs_app_warning)
                    .setMessage(request.getOrigin().toString())
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(request, 0))
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener2(request, 0))
                    .show();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // The popup tab takes the opener's incognito flag, so a private page cannot open a tab
            // that keeps history.
            BrowserWebView tab = activity.openTab(activity.getString(R.string.libbrs_app_name), null, true, webView.incognito, "");
            tab.predecessor = webView;
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The tab closed is this controller's own view, the one that asked to close.
            activity.closeTab(webView);
        }
    };

    public WebTabController(BrowserActivity activity, BrowserWebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Creating a controller is enough to attach it: both clients and the download listener are
        // set here, so nothing else needs to wire the view.
        webView.setWebViewClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadHandler(activity));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets WebView load these schemes itself; any other scheme, such as tel:
        // or intent:, is handed to Intent.ACTION_VIEW.
        if ("http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)
                || "file".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // No app takes the scheme; the page stays where it is.
        }
        // True is returned whether or not an app took the URI, so WebView never tries to load a
        // scheme it cannot handle.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // An empty host list skips the lookup. A matched request receives an empty text/plain body
        // and never reaches the network, while null lets WebView fetch the resource normally.
        if (!AdBlocker.hosts.isEmpty() && AdBlocker.isAd(request.getUrl().toString())) {
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.onPageProgress(webView, 0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onPageProgress(webView, 100);
        // The startsWith("http") check lets both http and https through; about:, data: and file:
        // pages, null URLs and incognito tabs write no history.
        if (webView.incognito || url == null || !url.startsWith("http")) {
            return;
        }
        // One row per URL; TIME carries the JavaScript (16) and dark mode (32) flags in its low
        // byte, as BrowserDao.rowOf reads them back.
        BrowserDao dao = new BrowserDao(activity);
        dao.open(true);
        // Deleting before inserting keeps one row per URL, and that row always holds the latest
        // visit.
        dao.deleteByUrl(url, "HISTORY");
        ContentValues values = new ContentValues();
        values.put("TITLE", view.getTitle());
        values.put("URL", url);
        // For example, 0x18D2F3A4C7B with JavaScript on and dark mode off becomes 0x18D2F3A4C00 +
        // 16 = 0x18D2F3A4C10; clearing the low byte costs up to 255 ms of precision.
        values.put("TIME", (System.currentTimeMillis() & ~0xFFL) + (webView.javaScript ? 16 : 0) + (webView.colorMode ? 32 : 0));
        dao.db.insert("HISTORY", null, values);
        dao.close();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL handler is passed only to the OK listener and to the cancel listener, which runs
        // when the dialog is backed out of; the Cancel button's listener gets only the tag 1.
        new AlertDialog.Builder(activity).setTitle(R.string.libbrs_app_warning).setIcon(R.drawable.libbrs_icon_alert)
                .setMessage(error.getUrl())
                .setPositiveButton(android.R.string.ok, new DialogClickListener2(handler, 1))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(1))
                .setOnCancelListener(new SslCancelListener(handler))
                .show();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        EditText user = new EditText(activity);
        EditText password = new EditText(activity);
        // The second field masks its input; the first stays plain text for the user name.
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(user);
        fields.addView(password);
        // The host is the dialog title; both fields and the handler go to the OK listener, and the
        // handler also goes to the cancel listener.
        new AlertDialog.Builder(activity).setTitle(host).setView(fields)
                .setPositiveButton(android.R.string.ok, new MultiActionClickListener(user, password, handler, 0))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(0))
                .setOnCancelListener(new AuthCancelListener(handler))
                .show();
    }
}
