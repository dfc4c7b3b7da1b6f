/*
 * Loads one of three profile preference screens, chosen by the fragment's profile argument and
 * backed by the browser preference file, and shows the matching title on the host activity.
 */
package com.velvonor.browser.fragment;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.zenvevan.file.manager.R;

@Keep
public class ProfileSettingsFragment extends PreferenceFragmentCompat {

    public static final String EXTRA_PROFILE = "profile";

    private int title;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        final PreferenceManager pm = getPreferenceManager();
        pm.setSharedPreferencesName("com.velvonor.browser.browser_preferences");

        // requireArguments throws if the fragment was created without arguments; an absent key
        // falls back to profile_standard.
        final String profile = requireArguments().getString(EXTRA_PROFILE, "profile_standard");
        final int rid;
        switch (profile) {
            case "profile_trusted":
                rid = R.xml.libbrs_pref_profile_trusted;
                title = R.string.libbrs_setting_title_profiles_trusted;
                break;
            case "profile_protected":
                rid = R.xml.libbrs_pref_profile_protected;
                title = R.string.libbrs_setting_title_profiles_protected;
                break;
            // Unrecognised values fall through to the standard profile, so for example
            // profile_trusted gets the trusted XML and title, anything else the standard ones.
            default:
            case "profile_standard":
                rid = R.xml.libbrs_pref_profile_standard;
                title = R.string.libbrs_setting_title_profiles_standard;
                break;
        }
        setPreferencesFromResource(rid, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the activity title is restored when this screen returns to the
        // foreground.
        requireActivity().setTitle(title);
    }
}
