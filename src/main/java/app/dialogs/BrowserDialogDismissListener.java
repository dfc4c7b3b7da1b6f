/*
 * Handles the negative button of the browser's save dialogs. The builder and kind are stored, but
 * the click only cancels the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

/**
 * Negative button of the browser's save dialogs: closes the dialog it is pressed in. The builder
 * that made the dialog is kept for the kinds that reopen it.
 */
public final class BrowserDialogDismissListener implements DialogInterface.OnClickListener {
    public final Object builder;
    public final int kind;

    public BrowserDialogDismissListener(Object builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also fires the dialog's cancel listener.
        dialog.cancel();
    }
}
