/*
 * Reads four switches from the shared browser preferences and clears each ticked kind of data in
 * turn. It then always shows a success toast, even when nothing was ticked.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvevan.file.manager.R;

import browser.BrowserConfig;
import browser.BrowserDbHelper;

/**
 * Clears the browser data that the clean settings page ticks: cache, cookies, web storage and
 * history.
 */
public final class CleanHelper {

    public static void clean(Context context) {
        SharedPreferences prefs = BrowserConfig.getInstance().prefs;
        // Cache clearing defaults to on, so it runs even if the switch was never saved; the other
        // three default to off.
        if (prefs.getBoolean("sp_clear_cache", true)) {
            // clearCache is an instance method, so a throwaway WebView is created on this context
            // just to reach the app's WebView cache.
            new WebView(context).clearCache(true);
        }
        if (prefs.getBoolean("sp_clear_cookie", false)) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (prefs.getBoolean("sp_clear_storage", false)) {
            WebStorage.getInstance().deleteAllData();
        }
        if (prefs.getBoolean("sp_clear_history", false)) {
            BrowserDbHelper helper = new BrowserDbHelper(context);
            // A null selection and null arguments delete every row of the HISTORY table.
            helper.getWritableDatabase().delete("HISTORY", null, null);
            helper.close();
        }
        Toast.makeText(context, R.string.successful, Toast.LENGTH_SHORT).show();
    }
}
