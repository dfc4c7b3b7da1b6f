/*
 * Refreshes the rename form's preview through RenameForm.updatePreview whenever the checked button
 * in the radio group changes, whichever button it is.
 */
package app.clean;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
        public final RenameDialogs.RenameForm callback;

        public RadioCheckListener(RenameDialogs.RenameForm callback) {
            this.callback = callback;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            callback.updatePreview();
        }
    }
