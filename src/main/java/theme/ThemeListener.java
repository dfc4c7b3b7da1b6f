package theme;

/**
 * Listener of the theme.
 *
 */

public interface ThemeListener {

    /**
     * Called with the listener list locked, once per changed theme preference.
     */
    void onThemeChanged();
}
