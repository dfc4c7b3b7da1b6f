/*
 * Callback that receives the key of the preference that changed.
 */
package app.prefs;

public interface PreferenceListener {
    void onPreferenceChanged(String key);
}
