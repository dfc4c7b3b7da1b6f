/*
 * Bridges the compress dialog's level spinner to the fragment's level field. Unlike the format
 * spinner, no views are refreshed.
 */
package app.clean;

import android.view.View;
import android.widget.AdapterView;

import archive.CompressLevel;

/**
 * The compress dialog's level spinner: takes the chosen compression level (spinner order is
 * CompressLevel order).
 */
public final class LevelSelectedListener implements AdapterView.OnItemSelectedListener {
    public final CompressDialogFragment fragment;

    public LevelSelectedListener(CompressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CompressLevel[] levels = CompressLevel.values();
        // A position outside the enum leaves the level unchanged.
        if (position >= 0 && position < levels.length) fragment.level = levels[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
