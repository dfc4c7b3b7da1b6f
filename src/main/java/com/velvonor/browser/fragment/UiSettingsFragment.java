/*
 * Shows the user-interface preference screen, storing its values in the browser preference file.
 */
package com.velvonor.browser.fragment;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.zenvevan.file.manager.R;

@Keep
public class UiSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        final PreferenceManager pm = getPreferenceManager();
        // Set before inflating so the preferences bind to that file instead of the default.
        pm.setSharedPreferencesName("com.velvonor.browser.browser_preferences");
        setPreferencesFromResource(R.xml.libbrs_pref_ui, rootKey);
    }
}
