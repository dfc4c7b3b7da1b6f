/*
 * Shows a web page in a WebView, taking the address from the intent's data URL or, if that is
 * empty, from the "extra.url" extra. The toolbar title follows the loaded page unless
 * "extra.fixed_title" is given, and the subtitle shows the current URL. A centered progress bar
 * covers the content until the first page finishes loading. Links with a non-network scheme go to
 * other apps, and back moves through the page history before leaving. start2 builds the launching
 * intent with both extras.
 */
package com.zenvevan.file.manager.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.s0_2;

import app.base.BaseActivity;

import com.zenvevan.file.manager.R;

public class WebviewActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar loadingBar;

    /**
     * Title taken from the intent; when it is non-empty it stays on screen and page titles never
     * replace it.
     */
    public String fixedTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If setting the layout fails, for example while the WebView is being built, the screen
        // closes.
        try {
            setContentView(R.layout.activity_webview);
        } catch (Throwable error) {
            finish();
            return;
        }

        String url = getIntent().getDataString();
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("extra.url");
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Added centered on top of the content layout rather than defined in the layout file.
        loadingBar = new ProgressBar(this);
        addContentView(loadingBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setupToolbar();

        fixedTitle = getIntent().getStringExtra("extra.fixed_title");
        if (!TextUtils.isEmpty(fixedTitle)) {
            setTitle(fixedTitle);
        } else {
            setTitle(R.string.loading);
        }
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setSubtitle(url);
        }

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            public final void updateTitleAndSubtitle(WebView view, String url) {
                // Skipped while s0_2.O returns true for this activity or a fixed title is set;
                // otherwise the page's title and URL replace the toolbar text.
                if (!s0_2.O(WebviewActivity.this) && TextUtils.isEmpty(fixedTitle)) {
                    Log.i("WebViewActivity", ": " + view.getTitle());
                    setTitle(view.getTitle());
                    ActionBar toolbar = getSupportActionBar();
                    if (toolbar != null) {
                        toolbar.setSubtitle(url);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateTitleAndSubtitle(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateTitleAndSubtitle(view, url);
                // Hidden and dropped after the first finished page, so later loads never show it
                // again.
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                    loadingBar = null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // http and https addresses stay in the WebView; any other scheme, such as mailto:,
                // goes out as an ACTION_VIEW intent limited to browsable activities.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    return false;
                }

                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // A fixed mobile browser user agent is sent with every request from this view.
        String ua = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 " +
                "(KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
        webView.getSettings().setUserAgentString(ua);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Passes the URL as an extra rather than as data; a null title makes the toolbar follow the
     * page's title.
     */
    public static void start2(Context context, String url, String fixedTitle) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra.url", url);
        intent.putExtra("extra.fixed_title", fixedTitle);
        context.startActivity(intent);
    }

    @Override
    public final void onBackPressed() {
        // Back moves through the WebView's history before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
