/*
 * Dialog button listener that cancels the dialog it belongs to.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	public final int kind;

	public CancelClickListener(int h) {
		kind = h;
	}

	@Override
	public final void onClick(DialogInterface d, int p2) {
		// Every kind, listed or not, ends in cancel(), so kind only tags the caller and never
		// changes behaviour.
		switch (kind) {
			case 0:
			case 1:
			case 2:
				d.cancel();
				return;
			default:
				d.cancel();
				return;
		}
	}
}
