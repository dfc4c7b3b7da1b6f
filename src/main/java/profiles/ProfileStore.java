/*
 * Keeps the browser's settings profile in SharedPreferences and works out each per-profile
 * setting. A setting is stored under the profile name followed by the key. When no value is
 * stored, the default depends on the profile.
 */
package profiles;

import android.content.SharedPreferences;

/**
 * The browser's current settings profile (profile_standard, profile_trusted, profile_protected or
 * profile_custom) and the page settings each profile turns on, read from the browser preferences.
 */
public final class ProfileStore {
    public final SharedPreferences preferences;

    public ProfileStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getProfile() {
        // An unset profile counts as profile_standard.
        return preferences.getString("profile", "profile_standard");
    }

    public void setProfile(String profile) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        preferences.edit().putString("profile", profile).apply();
    }

    /** A setting of the current profile, such as "_javascript", stored as profile + key. */
    public boolean isEnabled(String key, boolean standard) {
        String profile = getProfile();
        // The default for an unstored setting: profile_protected gives false, profile_trusted
        // gives true, and any other profile gives the caller's standard. For example, standard
        // true under profile_protected gives false.
        boolean fallback = "profile_protected".equals(profile) ? false : "profile_trusted".equals(profile) || standard;
        // With profile profile_trusted and key "_javascript", the lookup is
        // "profile_trusted_javascript".
        return preferences.getBoolean(profile + key, fallback);
    }
}
