/*
 * Calls RenameForm.updatePreview on every checked-button change in the group, ignoring which group
 * and button fired.
 */
package app.clean;

import android.widget.RadioGroup;

	public final class RadioCheckListenerAlt implements RadioGroup.OnCheckedChangeListener {
		public final RenameDialogs.RenameForm callback;

		public RadioCheckListenerAlt(RenameDialogs.RenameForm callback) {
			this.callback = callback;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			callback.updatePreview();
		}
	}
