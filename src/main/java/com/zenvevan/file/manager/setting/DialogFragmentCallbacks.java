package com.zenvevan.file.manager.setting;

import android.app.Dialog;

import androidx.appcompat.app.f;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceDialogFragmentCompat;

import q1.a_2;
import q1.c_2;
import q1.d_2;

import settings2.DialogShowListener;

public final class DialogFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public final void a(Fragment f) {
        // Only the three settings dialog types get a show listener; any other fragment passes
        // through untouched.
        if (f instanceof a_2 || f instanceof c_2 || f instanceof d_2) {
            // We can get layout inflater here.
            f.getLayoutInflater();
            PreferenceDialogFragmentCompat fragment = (PreferenceDialogFragmentCompat) f;
            final Dialog d = fragment.getDialog();
            // This check also skips a null dialog, so nothing is attached before a dialog exists.
            if (d instanceof f) {
                d.setOnShowListener(new DialogShowListener(d));
            }
        }
    }
}
