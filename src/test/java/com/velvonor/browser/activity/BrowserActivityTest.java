/*
 * Exercises the in-app browser through its activity's fields and the shadow WebView. Loads are
 * checked only by the URL the WebView was last asked to load, and page completion is simulated by
 * calling the WebView client's onPageFinished directly. Menu and dialog interaction goes through
 * small view-tree helpers: they find a view by its label or the list in a dialog, and tap rows by
 * position.
 */
package com.velvonor.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app web browser: a web link opens in a tab, a finished page is kept in the
 * history, and the history comes back as suggestions when the address bar is focused. The menu
 * bookmarks the open page and lists the bookmarks, and a tapped bookmark loads.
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

        // The finish callback is invoked by hand; after it, the page is expected among the history
        // suggestions.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        ShadowLooper.idleMainLooper();
        browser.urlInput.requestFocus();
        // The focus handler is called directly, so the suggestions adapter is filled from history
        // without relying on focus events.
        browser.onUrlBarFocused();
        // The one visited page must be the first suggestion.
        assertEquals(url, browser.urlInput.getAdapter().getItem(0));
    }

    /** The first view under view that is a ListView, or a TextView showing text when text is set. */
    private static View find(View view, String text) {
        // With text null the search is for the first ListView, otherwise for a TextView whose text
        // equals it. The check runs before descending, so the outermost match wins in depth-first
        // order.
        if (text == null ? view instanceof ListView : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // For a view that is not a group the loop ends at once, giving null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView listIn(View view) {
        return (ListView) find(view, null);
    }

    /** Taps the row at position of the list in the dialog shown last. */
    private static void tap(int position) {
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A row view is built from the adapter, so the click goes through the list's item-click
        // handling with both position and id set to position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the main menu through its button and taps the item labelled label. */
    private static void menu(BrowserActivity browser, String label) {
        // The menu button is found by the label it shows.
        find(browser.getWindow().getDecorView(), "\u22ee").performClick();
        ShadowLooper.idleMainLooper();
        // The menu dialog is taken from the activity's field rather than the latest dialog, and
        // its items are matched by label text.
        ListAdapter items = listIn(browser.menuDialog.getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItem(i))) {
                tap(i);
                return;
            }
        }
        // A missing label fails the test here instead of leaving the menu open and untapped.
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void bookmarkedPagesAreListedAndOpen() {
        String first = "http://127.0.0.1:8/a.html";
        String second = "http://127.0.0.1:8/b.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(first)).setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
        menu(browser, "Add bookmark");
        // Loaded directly, so the second bookmark is for a different URL.
        browser.webView.loadUrl(second);
        menu(browser, "Add bookmark");

        menu(browser, "Bookmarks");
        Dialog list = ShadowDialog.getLatestDialog();
        ListAdapter rows = listIn(list.getWindow().getDecorView()).getAdapter();
        // Newest first: the page bookmarked second is row 0 and the first is row 1.
        assertEquals(2, rows.getCount());
        assertEquals(second, rows.getItem(0));
        assertEquals(first, rows.getItem(1));
        // Tapping row 1 must load the first page and close the bookmark list.
        tap(1);
        assertEquals(first, shadowOf(browser.webView).getLastLoadedUrl());
        assertFalse(list.isShowing());
    }
}
