package com.velvonor.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app web browser (job 17): a web link opens in a tab, a finished page is kept in the
 * history, and the history comes back as suggestions when the address bar is focused.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void linkOpensInATabAndIsSuggestedFromHistory() {
        String url = "http://127.0.0.1:8/page.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
        WebView tab = browser.webView;
        assertNotNull(tab);
        assertEquals(url, shadowOf(tab).getLastLoadedUrl());

        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        ShadowLooper.idleMainLooper();
        browser.urlInput.requestFocus();
        browser.onUrlBarFocused();
        assertEquals(url, browser.urlInput.getAdapter().getItem(0));
    }
}
