/*
 * Singleton that subscribes to the colour and theme-style settings and keeps the listeners told of
 * theme changes.
 */
package theme;

import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 主题管理器。
 *
 */
public final class ThemeManager {

    public static final ThemeManager INSTANCE = new ThemeManager();

    /**
     * A raw list that is cast to ThemeListener when notified, so only ThemeListener entries may be
     * added.
     */
    public final ArrayList listeners = new ArrayList<>();

    public ThemeManager() {
        AppSettings.addListeners(Arrays.asList("primary_color", "accent_color", "theme_style"), new SettingsObserver(this));
    }
}
