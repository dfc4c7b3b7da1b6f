/*
 * Attaches a DialogShowListener to the dialog of each stock edit-text, list or multi-select
 * preference dialog fragment as it is created, but only when that dialog is an AlertDialog.
 * SettingsActivity registers this callback for its own lifetime.
 */
package com.zenvevan.file.manager.setting;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceDialogFragmentCompat;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;
import settings2.DialogShowListener;

public final class DialogFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public final void onFragmentCreated(FragmentManager fm, Fragment f, android.os.Bundle savedInstanceState) {
        if (f instanceof EditTextPreferenceDialogFragmentCompat || f instanceof ListPreferenceDialogFragmentCompat || f instanceof MultiSelectListPreferenceDialogFragmentCompat) {
            // We can get layout inflater here.
            f.getLayoutInflater();
            // The cast holds because all three checked classes extend
            // PreferenceDialogFragmentCompat. Any other fragment passes through untouched.
            PreferenceDialogFragmentCompat fragment = (PreferenceDialogFragmentCompat) f;
            final Dialog d = fragment.getDialog();
            // Dialogs of any other type are left without this listener.
            if (d instanceof AlertDialog) {
                d.setOnShowListener(new DialogShowListener(d));
            }
        }
    }
}
