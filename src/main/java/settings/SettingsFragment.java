/*
 * Shows the browser settings screen backed by BrowserConfig's named preferences file. While the
 * screen is resumed it listens for preference changes and marks "restart_changed" when any of five
 * restart keys changes.
 */
package settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import browser.BrowserConfig;

import com.zenvevan.file.manager.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreatePreferences(Bundle bundle, String s) {
        // The file name must be set before inflating, so preferences read and write that file.
        getPreferenceManager().setSharedPreferencesName(browser.BrowserConfig.PREFERENCES_NAME);
        setPreferencesFromResource(R.xml.libbrs_pref_setting, s);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are only tracked while the screen
        // is active.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The title is reapplied on every resume.
        requireActivity().setTitle(R.string.libbrs_setting_label);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (str.equals(BrowserConfig.firstRestartKey) || str.equals(BrowserConfig.secondRestartKey) || str.equals(BrowserConfig.thirdRestartKey) || str.equals(BrowserConfig.fourthRestartKey) || str.equals(BrowserConfig.fifthRestartKey)) {
            // The flag is only ever set to true here; apply writes it asynchronously.
            BrowserConfig.getInstance().prefs.edit().putBoolean("restart_changed", true).apply();
        }
    }
}
