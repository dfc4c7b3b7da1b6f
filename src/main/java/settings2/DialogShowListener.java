/*
 * Applies the base dialog theme when the dialog appears, using the dialog captured at construction
 * rather than the interface passed to onShow.
 */
package settings2;

import android.app.Dialog;
import android.content.DialogInterface;

import app.base.BaseDialogFragment;

public final class DialogShowListener implements DialogInterface.OnShowListener {

	public final Dialog dialog;

	public DialogShowListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		BaseDialogFragment.applyDialogTheme(dialog);
	}
}
