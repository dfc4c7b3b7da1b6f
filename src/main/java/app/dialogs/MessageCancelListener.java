/*
 * When the dialog is cancelled, for example by back press or an outside touch, sends the stored
 * Message to its Handler.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Message;

public final class MessageCancelListener implements DialogInterface.OnCancelListener {
	public final Message message;

	public MessageCancelListener(Message m) {
		message = m;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A Message can be sent only once, so a second cancel with the same instance would fail.
		message.sendToTarget();
	}
}
