/*
 * Connects the batch rename dialog's confirm button to RenameDialogs, which does the form check
 * and the renaming. The listener holds the activity, the chosen documents and the form until the
 * button is pressed.
 */
package app.clean;

import android.content.DialogInterface;

import com.zenvevan.file.manager.DocumentsActivity;

import java.util.ArrayList;

import model.DocumentInfo;

/**
 * Rename button of the batch rename dialog: checks the form and renames every chosen document.
 */
public final class BatchRenameListener implements DialogInterface.OnClickListener {
    public final DocumentsActivity activity;
    public final ArrayList<DocumentInfo> docs;
    public final RenameDialogs.RenameForm form;

    public BatchRenameListener(DocumentsActivity activity, ArrayList<DocumentInfo> docs, RenameDialogs.RenameForm form) {
        this.activity = activity;
        this.docs = docs;
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is passed along so that RenameDialogs can decide whether it closes.
        RenameDialogs.confirmBatchRename(activity, dialog, docs, form);
    }
}
