/*
 * Runs after a deletion. For kind 6 it closes the delete dialog held by the progress callback. If
 * the dialog was opened for a list of items with a completion callback, it also tells that
 * callback.
 */
package app.tasks;

import java.util.LinkedList;

import app.dialogs2.DeleteDialog;
import app.dialogs2.DeleteProgressCallback;

/**
 * Posted when a background deletion has finished (kind 6): closes the progress dialog and tells
 * the list owner that its items are gone.
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final LinkedList deleted;
    public final LinkedList succeeded;
    public final int kind;

    public ResultTask(Object target, LinkedList deleted, LinkedList succeeded, int kind) {
        this.target = target;
        this.deleted = deleted;
        this.succeeded = succeeded;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        if (kind != 6) return;
        DeleteDialog dialog = ((DeleteProgressCallback) target).dialog;
        DeleteDialog.DeleteItemsSource source = dialog.listener;
        // The dialog closes before the owner is told, so the owner's callback runs with the dialog
        // already gone.
        dialog.dismiss();
        if (source instanceof DeleteDialog.DeleteItems) {
            DeleteDialog.DeleteItems items = (DeleteDialog.DeleteItems) source;
            if (items.callback != null) items.callback.onComplete();
        }
    }
}
