/*
 * Sends a button press in the app chooser to the FileRunnerChooserActivity held in target. Kind 1
 * launches the app at the chooser's selectedIndex and then dismisses the Dialog passed as value.
 * Kind 2 launches the ComponentName passed as value. View clicks and dialog-button clicks share
 * one path.
 */
package dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.View;

import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;

/**
 * A dialog button of the "open with" chooser: 1 opens the picked app once, 2 opens the app the
 * user just made the default.
 */
public final class DialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public DialogClickListener(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // A plain view click is handled as the positive dialog button. The null dialog argument is
        // never read.
        onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileRunnerChooserActivity chooser = (FileRunnerChooserActivity) target;
        switch (kind) {
            case 1:
                // An out-of-range index, such as -1 when nothing was picked, ends the chooser.
                if (chooser.selectedIndex < 0 || chooser.selectedIndex >= chooser.apps.size()) {
                    chooser.showNoAppAndFinish();
                } else {
                    chooser.launchApp(((FileRunnerChooserActivity.RunnerApp) chooser.apps.get(chooser.selectedIndex)).componentName);
                }
                ((Dialog) value).dismiss();
                break;
            case 2:
                chooser.launchApp((ComponentName) value);
                break;
            default:
                // Any other kind is a construction error and fails at once rather than doing
                // nothing.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
