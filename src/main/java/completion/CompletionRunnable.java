/*
 * Closes the progress dialog if it is still showing and confirms with a short toast. For a
 * duplicates delete it then renumbers the remaining file rows, removes the deleted paths from the
 * finder's hash buckets, and refreshes the list, the buttons and the result card after both edits.
 */
package completion;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RepeatFileScanTask;
import com.zenvevan.file.manager.R;

import app.analyze.DuplicateFinder;
import app.model.AnalyzeGroup;

import java.util.List;

/**
 * Posted to the main thread when deleting the selected analyzer files ends: closes the progress
 * dialog and says that the clean-up is complete. After a duplicates delete (kind 2, from
 * RepeatFileScanTask) it also shows the duplicates view anew with what is left.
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
        // The dialog is dismissed only when it is still on screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(dialog.getContext(), R.string.fa_string_clean_complete, Toast.LENGTH_SHORT).show();
        // Both the kind and the callback's type must match before the callback is cast to
        // RepeatFileScanTask.
        if (kind == 2 && callback instanceof RepeatFileScanTask) {
            RepeatFileFloatingView view = ((RepeatFileScanTask) callback).floatingView;
            // The task took the deleted rows out of the flat list; a file row left keeps its old
            // index into its group's files until it is numbered again from its group's row.
            int index = 0;
            for (Object row : view.groups) {
                DuplicateFinder.DuplicateGroup group = (DuplicateFinder.DuplicateGroup) row;
                if (group.isGroup()) {
                    // Rows G, f, f, G, f number the files 0, 1 and then 0 again, since each group
                    // row restarts the count.
                    index = 0;
                } else {
                    group.position = index++;
                }
            }
            // The card's size counts the copies in the finder's buckets, so the deleted files leave them.
            synchronized (DuplicateFinder.class) {
                for (List<AnalyzeGroup> copies : view.analyzeResult.finder.hashBuckets.values()) {
                    // deleted holds paths, so each bucketed file is matched by its getPath text.
                    copies.removeIf(file -> deleted.contains(file.getPath()));
                }
            }
            // The refreshes run after both data edits, so the list, buttons and card read the
            // final state.
            view.adapter.notifyDataSetChanged();
            view.updateButtonStates();
            view.bindResult();
        }
    }
}
