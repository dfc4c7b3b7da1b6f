package app.filemanager.util;

import android.widget.AdapterView;

/**
 * Subclasses implement only onItemSelected. Nothing-selected events are ignored, and this no-op
 * cannot be overridden.
 */
public abstract class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }

}
