/*
 * Handles a click on the progress dialog's hide button. Any kind ends in the same branch, which
 * only dismisses the dialog and leaves the task running.
 */
package player.controls;

import android.view.View;

import app.progress.ProgressDialogFragment;

/**
 * Click handler whose kind picks the action: 13 is the progress dialog's hide button, which
 * closes the dialog and leaves the task running.
 */
public final class ViewClickAction implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 13:
            default:
                ((ProgressDialogFragment) target).dismiss();
                break;
        }
    }
}
