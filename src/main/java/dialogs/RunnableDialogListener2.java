/*
 * Dialog button listener that runs target when it is a Runnable and then, for kind 1 only,
 * dismisses the dialog.
 */
package dialogs;

import android.content.DialogInterface;

/**
 * Dialog button listener: kind 1 just closes the dialog; a Runnable target is run first.
 */
public final class RunnableDialogListener2 implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public RunnableDialogListener2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The action runs before the dismiss, so it still sees the dialog open. A target that is
        // not a Runnable is skipped without error.
        if (target instanceof Runnable) ((Runnable) target).run();
        if (kind == 1) dialog.dismiss();
    }
}
