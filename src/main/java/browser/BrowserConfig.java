/*
 * Lazily created singleton around one private preferences file, plus the names of five settings
 * whose change asks for a browser restart.
 */
package browser;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevan.file.manager.FileApp;

/**
 * The browser's preferences file, shared by the browser screen and its settings pages, and the
 * setting keys whose change asks for a browser restart.
 */
public final class BrowserConfig {
    public static final String PREFERENCES_NAME = "com.velvonor.browser.browser_preferences";
    public static final String firstRestartKey = "sp_adblock";
    public static final String secondRestartKey = "favorite_url";
    public static final String thirdRestartKey = "sort_start_site";
    public static final String fourthRestartKey = "sp_desktop";
    public static final String fifthRestartKey = "profile";
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static BrowserConfig instance;

    public final SharedPreferences prefs;

    private BrowserConfig(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls cannot create two instances; every caller then shares
     * one prefs object.
     */
    public static synchronized BrowserConfig getInstance() {
        if (instance == null) {
            instance = new BrowserConfig(FileApp.getInstance());
        }
        return instance;
    }
}
