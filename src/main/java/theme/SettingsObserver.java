/*
 * Forwards every preference change to all theme listeners of its manager, ignoring which key
 * changed.
 */
package theme;

import app.prefs.PreferenceListener;

import java.util.ArrayList;

public final class SettingsObserver implements PreferenceListener {

    public final ThemeManager owner;

    public SettingsObserver(ThemeManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreferenceChanged(String key) {
        ThemeManager manager = this.owner;
        // Iterates while holding the list's monitor, so any code that adds or removes listeners
        // must lock the same list.
        synchronized (manager.listeners) {
            for (ThemeListener listener : (ArrayList<ThemeListener>) manager.listeners) {
                listener.onThemeChanged();
            }
        }
    }
}
