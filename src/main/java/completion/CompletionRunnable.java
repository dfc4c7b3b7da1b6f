package completion;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.R;

import java.util.List;

/**
 * Posted to the main thread when deleting the selected analyzer files ends: closes the progress
 * dialog and says that the clean-up is complete.
 */
public final class CompletionRunnable implements Runnable {
    public final Object callback;
    public final AlertDialog dialog;
    public final List deleted;
    public final List kept;
    public final int kind;

    public CompletionRunnable(Object callback, AlertDialog dialog, List deleted, List kept, int kind) {
        this.callback = callback;
        this.dialog = dialog;
        this.deleted = deleted;
        this.kept = kept;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(dialog.getContext(), R.string.fa_string_clean_complete, Toast.LENGTH_SHORT).show();
    }
}
