/*
 * Forwards each preference change to the listeners registered for that key in Prefs, holding the
 * same lock that addListener takes; keys with no listeners are ignored.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Set;

public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        synchronized (Prefs.listeners) {
            Set<PreferenceListener> listeners = Prefs.listeners.get(key);
            if (listeners != null) {
                for (PreferenceListener listener : listeners) {
                    listener.onPreferenceChanged(key);
                }
            }
        }
    }
}
