/*
 * Runs a cloud provider's sign-in page inside a WebView and checks each page start for the
 * provider's redirect address. The provider is chosen by the "cloud_fs" intent extra. When the
 * redirect arrives, its query string is parsed and any authorization code is passed to a
 * background SwitchRunnable; an error redirect or a missing code just closes the screen. Before
 * the redirect, each finished page schedules a delayed follow-up, and resizeWebView fits the view
 * to the page content, hiding the progress bar once the content has height.
 */
package com.zenvevan.file.manager.cloud;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.base.BaseActivity;

import app.tasks3.SwitchRunnable;

import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFileSystems;
import cloud.valvovik.cache.SignInUrlCallback;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.cloud.onedrive.OneDriveClient;

import compat.DispatchTask;

import concurrent.ThreadHelper;

import stats.AdStatistics;

import java.util.Map;
import java.util.Objects;

import display.ScreenUtils;

import actions.ConsumerAction;

import databinding.SignInBinding;

public class CloudFsSignInActivity extends BaseActivity {
    /**
     * Resolved from the intent in onCreate; when it is null the activity finishes before anything
     * else uses it.
     */
    public CloudFileSystem cloudProvider;
    /**
     * Set only after layout inflation succeeds, so it stays null when onCreate bails out early,
     * which is why onBackPressed checks it.
     */
    public SignInBinding binding;

    /** The sign-in page's client as the result step sees it: the screen the signed-in user is reported to. */
    public static class SignInWebClient {
        public CloudFsSignInActivity activity;
    }

    @Override
    public final void onBackPressed() {
        // Back steps through the sign-in page history first and leaves the screen only when there
        // is none.
        if (binding != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.init(this);

        // A missing or unknown name gives no provider, and the screen closes at once.
        String cloudFsName = getIntent().getStringExtra("cloud_fs");
        cloudProvider = CloudFileSystems.getFileSystem(cloudFsName);
        if (cloudProvider == null) {
            finish();
            return;
        }
        // Any failure while inflating the layout, including one thrown while the WebView is built,
        // is reported with a toast and closes the screen instead of crashing.
        try {
            binding = SignInBinding.inflate(getLayoutInflater());
        } catch (Throwable e) {
            Toast.makeText(this, R.string.system_webview_not_installed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(binding.getRoot());

        binding.webView.setWebViewClient(new WebViewClient() {

            // Set once the redirect has been seen and never reset, so later page finishes no
            // longer schedule the delayed follow-up.
            public boolean loaded = false;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Only the provider's redirect address counts here; for example a redirect ending
                // in ?code=abc yields code "abc", while one with ?error=access_denied logs the
                // error and its description and leaves code null.
                if (cloudProvider.isValidPath(url)) {
                    loaded = true;
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.webView.setVisibility(View.INVISIBLE);
                    String code = null;
                    Map<String, String> parameters = AdStatistics.parseQueryParams(url);
                    if (!parameters.containsKey("error")) {
                        code = parameters.get("code");
                    } else {
                        Log.d("CloudFsSignIn", "handleAuthResult: error = " + parameters.get("error") +
                                "; error_description=" + parameters.get("error_description"));
                    }

                    // A null or empty code, whether from an error or from a redirect without one,
                    // closes the screen without starting the exchange.
                    if (TextUtils.isEmpty(code)) {
                        finish();
                        return;
                    }

                    // The code is processed off the main thread while the page stays hidden behind
                    // the progress bar.
                    ThreadHelper.execute(new SwitchRunnable(13, CloudFsSignInActivity.this, code));
                } else {
                    // Ordinary pages only show the progress bar; resizeWebView hides it again once
                    // the content has height.
                    binding.progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (loaded) {
                    return;
                }
                // Each finish of a non-redirect page posts a ConsumerAction on the view to run 100
                // ms later.
                binding.webView.postDelayed(new ConsumerAction(CloudFsSignInActivity.this, 9), 100);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Objects.toString(error.getDescription());
                } else {
                    Objects.toString(error);
                }
            }
        });
        // Sign-in pages run with JavaScript and cookies enabled.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // For a OneDrive provider the auth URL is not loaded here; instead all cookies are
        // removed, and a SignInUrlCallback bound to this activity receives the completion.
        if (cloudProvider instanceof OneDriveClient) {
            CookieManager.getInstance().removeAllCookies(new SignInUrlCallback(this));
        } else {
            binding.webView.loadUrl(cloudProvider.getAuthUrl());
        }
    }

    /**
     * Sizes the WebView from its content height. While the content has no height yet, the view
     * gets a provisional box and the check repeats through a DispatchTask after 100 ms. Once the
     * height is known, the view wraps its content and its width is capped at four fifths of the
     * screen dimension.
     */
    public final void resizeWebView() {
        int contentHeight = binding.webView.getContentHeight();
        ViewGroup.LayoutParams layoutParams = binding.webView.getLayoutParams();
        Resources resources = getResources();
        // In landscape the screen height is used in place of the width.
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int screenWidth;
        if (isPortrait) {
            screenWidth = ScreenUtils.getScreenWidth(this);
        } else {
            screenWidth = ScreenUtils.getScreenHeight(this);
        }
        if (contentHeight == 0) {
            // The integer multiply happens before the float divide: for a 1080 px dimension, 1080
            // * 4 = 4320, and 4320 / 5.0 = 864.
            layoutParams.width = (int) (screenWidth * 4 / 5.0f);
            layoutParams.height = 200;
            binding.webView.postDelayed(new DispatchTask(this, 14), 100);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int width = binding.webView.getWidth();
            int maxWidth = (int) (screenWidth * 4 / 5.0f);
            // Keeps the current width unless it exceeds the cap; for example, a 1000 px view with
            // an 864 px cap becomes 864.
            layoutParams.width = Math.min(width, maxWidth);
            // The page is shown and the progress bar removed only once the content height is
            // non-zero, and each visibility changes only when it differs.
            if (binding.progressBar.getVisibility() != View.GONE) {
                binding.progressBar.setVisibility(View.GONE);
            }
            if (binding.webView.getVisibility() != View.VISIBLE) {
                binding.webView.setVisibility(View.VISIBLE);
            }
        }
        // The params are applied in both branches so the new size takes effect.
        binding.webView.setLayoutParams(layoutParams);
    }
}
