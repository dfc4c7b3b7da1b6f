/*
 * Hosts the settings screen. On first creation it puts a SettingsFragment into the content view;
 * on recreation it leaves the restored fragment in place. When a preference asks for a dialog, the
 * activity builds the stock dialog fragment for edit-text, list or multi-select preferences
 * itself, passes the preference key, and shows it under one fixed tag. A DialogFragmentCallbacks
 * instance is registered from onCreate to onDestroy so those dialogs get their show listener.
 */
package com.zenvevan.file.manager.setting;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import app.base.ContentActivity;

import app.security.SecureActivity;

import settings2.SettingsFragment;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;
public class SettingsActivity extends ContentActivity implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback, SecureActivity {

    public final DialogFragmentCallbacks dialogCallbacks = new DialogFragmentCallbacks();

    @Override
    public final boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference pref) {
        // If a dialog already exists under the shared tag, a second tap is dropped. Returning true
        // still tells the caller the request was handled, so only one settings dialog is open at a
        // time.
        if (getSupportFragmentManager().findFragmentByTag("File.Fragment.Settings.Dialog") != null) {
            return true;
        }
        PreferenceDialogFragmentCompat fragment;
        if (pref instanceof EditTextPreference) {
            String key = pref.getKey();
            fragment = new EditTextPreferenceDialogFragmentCompat();
            // The "key" argument is how the stock dialog fragment finds its preference again in
            // the target fragment set below.
            Bundle bundle = new Bundle(1);
            bundle.putString("key", key);
            fragment.setArguments(bundle);
        } else if (pref instanceof ListPreference) {
            String key = pref.getKey();
            fragment = new ListPreferenceDialogFragmentCompat();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", key);
            fragment.setArguments(bundle);
        } else if (pref instanceof MultiSelectListPreference) {
            String key = pref.getKey();
            fragment = new MultiSelectListPreferenceDialogFragmentCompat();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", key);
            fragment.setArguments(bundle);
        } else {
            // Returning false leaves every other preference type to the calling fragment's default
            // handling.
            return false;
        }
        fragment.setTargetFragment(caller, 0);
        fragment.show(getSupportFragmentManager(), "File.Fragment.Settings.Dialog");
        return true;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        showBackButton();

        // Passing false means only fragments of this manager are watched, not those in child
        // fragment managers.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(dialogCallbacks, false);

        if (state == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            SettingsFragment fragment = new SettingsFragment();
            t.replace(android.R.id.content, fragment, null);
            t.commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(dialogCallbacks);
    }
}
