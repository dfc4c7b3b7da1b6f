/*
 * Handles a click on the rename dialog's confirm button. In bulk mode it passes the dialog, items
 * and rename form to RenameDialogs.confirmBatchRename; otherwise it reads the typed name from the
 * R.id.input field inside view and renames only the first item.
 */
package app.clean;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import model.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickListener implements View.OnClickListener {

    public final boolean bulk;
    public final DocumentsActivity activity;
    public final Dialog dialog;
    public final List items;
    public final RenameDialogs.RenameForm callback;
    public final View view;

    public DialogClickListener(boolean bulk, DocumentsActivity activity, Dialog dialog, ArrayList items, RenameDialogs.RenameForm callback, View view) {
        this.bulk = bulk;
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (bulk) {
            RenameDialogs.confirmBatchRename(activity, dialog, items, callback);
        } else {
            final EditText input = view.findViewById(R.id.input);
            String displayName = input.getText().toString();
            // Single mode uses only items.get(0), so items must hold at least one DocumentInfo; an
            // empty list throws IndexOutOfBoundsException.
            RenameDialogs.renameFile(activity, dialog, (DocumentInfo) items.get(0), displayName);
        }
    }
}
