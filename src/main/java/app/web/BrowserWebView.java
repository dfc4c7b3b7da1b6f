/*
 * Wraps a WebView as one browser tab. The constructor applies the profile's switches, the toggles
 * flip JavaScript and forced dark for this tab only, and the AlbumPage methods show, hide, reload
 * and tear the tab down for the tab list. javaScript and colorMode mirror what the settings
 * currently hold.
 */
package app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.dialogs.AlbumPage;
import pages.Reloadable;
import profiles.ProfileStore;

/**
 * One browser tab: a WebView that the tab list shows and hides as an album page, with the
 * JavaScript and dark colour toggles that the history entries remember.
 */
public class BrowserWebView extends WebView implements AlbumPage, Reloadable {
    public boolean javaScript;
    public boolean colorMode;
    public boolean loading;
    public boolean incognito;
    public AlbumPage predecessor;
    public final ProfileStore profile;

    public BrowserWebView(Context context, ProfileStore profile, boolean incognito) {
        super(context);
        this.profile = profile;
        this.incognito = incognito;
        // Runs in the constructor, so profile and incognito must be assigned above it, since
        // applySettings reads both.
        applySettings();
    }

    /** Reads the current profile's switches into the page settings. */
    @SuppressLint("SetJavaScriptEnabled")
    public final void applySettings() {
        WebSettings settings = getSettings();
        // Re-read from the profile on every call, so a per-tab toggleJavaScript is undone by the
        // next applySettings or refresh; colorMode is not re-read and survives.
        javaScript = profile.isEnabled("_javascript", true);
        settings.setJavaScriptEnabled(javaScript);
        // Incognito tabs get no DOM storage and never accept third-party cookies, whatever the
        // profile says.
        settings.setDomStorageEnabled(!incognito);
        settings.setLoadsImagesAutomatically(profile.isEnabled("_images", true));
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, !incognito && profile.isEnabled("_cookies", true));
        applyColorMode();
    }

    private void applyColorMode() {
        // setForceDark exists from API 29 on; on older systems colorMode still flips but the page
        // look does not change.
        if (Build.VERSION.SDK_INT >= 29) {
            getSettings().setForceDark(colorMode ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    /** Flips JavaScript; the page reloads unless the caller loads another URL right after. */
    public final void toggleJavaScript(boolean reload) {
        javaScript = !javaScript;
        getSettings().setJavaScriptEnabled(javaScript);
        if (reload) {
            reload();
        }
    }

    public final void toggleColorMode() {
        colorMode = !colorMode;
        applyColorMode();
    }

    @Override
    public void activate() {
        setVisibility(View.VISIBLE);
        // bringToFront raises this tab above its siblings in the same parent, and onResume
        // restarts the page that deactivate paused.
        bringToFront();
        onResume();
    }

    @Override
    public void deactivate() {
        // Hidden tabs take no space and are paused; activate reverses both.
        setVisibility(View.GONE);
        onPause();
    }

    @Override
    public View getAlbumView() {
        return this;
    }

    @Override
    public void refresh() {
        // Re-applies the profile first, so a changed switch holds for the reload.
        applySettings();
        reload();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Passing false also stops any load in progress; true only records the state.
        if (!loading) {
            stopLoading();
        }
    }

    @Override
    public AlbumPage getPredecessor() {
        return predecessor;
    }

    @Override
    public void destroy() {
        // Stops any load before the underlying WebView is destroyed.
        stopLoading();
        super.destroy();
    }
}
