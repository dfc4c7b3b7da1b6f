/*
 * Connects the single rename dialog's button to RenameDialogs.renameFile, passing the document and
 * the name typed into the field.
 */
package app.clean;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenvevan.file.manager.DocumentsActivity;

import model.DocumentInfo;

/**
 * Rename button of the single rename dialog: renames the document to the typed name.
 */
public final class RenameListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final DocumentsActivity activity;
    public final DocumentInfo doc;

    public RenameListener(EditText input, DocumentsActivity activity, DocumentInfo doc) {
        this.input = input;
        this.activity = activity;
        this.doc = doc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is pressed, so it reflects the latest edits, and the
        // dialog is passed on to the rename code.
        RenameDialogs.renameFile(activity, dialog, doc, input.getText().toString());
    }
}
