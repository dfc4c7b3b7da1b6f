/*
 * Preference screen base class that tints the settings list with the primary color as soon as the
 * list view is created. The override is final, so every subclass gets the tint.
 */
package app.base;

import androidx.preference.PreferenceFragmentCompat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

import theme.ColorUtils;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public final RecyclerView onCreateRecyclerView(
            LayoutInflater in, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(in, parent, savedInstanceState);
        ColorUtils.tintView(recyclerView, AppSettings.getPrimaryColor());
        return recyclerView;
    }
}
