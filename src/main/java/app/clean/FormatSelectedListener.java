/*
 * Bridges the compress dialog's format spinner to the fragment. It stores the chosen enum value in
 * the fragment, then asks the fragment to redraw its rows.
 */
package app.clean;

import android.view.View;
import android.widget.AdapterView;

import archive.CompressFormat;

/**
 * The compress dialog's format spinner: takes the chosen format (spinner order is CompressFormat
 * order) and shows or hides the password and level rows to suit it.
 */
public final class FormatSelectedListener implements AdapterView.OnItemSelectedListener {
    public final CompressDialogFragment fragment;

    public FormatSelectedListener(CompressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CompressFormat[] formats = CompressFormat.values();
        // Positions outside the enum, such as AdapterView's -1 for no position, are ignored and
        // leave the format as it was.
        if (position >= 0 && position < formats.length) {
            fragment.format = formats[position];
            // Called after the format is stored, because updateViews reads it.
            fragment.updateViews();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
