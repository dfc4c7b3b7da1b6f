/*
 * Dialog button handler that runs a stored action when a button is pressed, ignoring which button
 * it was.
 */
package app.listeners;

import android.content.DialogInterface;

public final class RunnableDialogListener implements DialogInterface.OnClickListener {

    public final Runnable action;
    public final int kind;

    public RunnableDialogListener(Runnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface arg0, final int arg1) {

        switch (kind) {

            // Kind 0 runs the action with no null check, so it needs a non-null Runnable. Any
            // other kind skips a null action and just returns.
            case 0:
                action.run();
                break;

            default:
                if (action != null) {
                    action.run();
                }
                break;
        }
    }
}
