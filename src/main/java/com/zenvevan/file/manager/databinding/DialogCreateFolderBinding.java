/*
 * Inflates the create-folder dialog layout and keeps its root frame and name field, so a caller
 * can show the frame in a dialog and read the typed name from editText.
 */
package com.zenvevan.file.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.CommonFrameLayout;

/**
 * Views of layout dialog_create_folder: the name field inside its frame (written by hand; no
 * binding generator runs in this build).
 */
public final class DialogCreateFolderBinding {
    public final CommonFrameLayout root;
    public final EditText editText;

    private DialogCreateFolderBinding(CommonFrameLayout root, EditText editText) {
        this.root = root;
        this.editText = editText;
    }

    public CommonFrameLayout getRoot() {
        return root;
    }

    public static DialogCreateFolderBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so layout parameters declared on the root are not applied until
        // the dialog adds the view.
        View view = inflater.inflate(R.layout.dialog_create_folder, null, false);
        // The cast fails with a ClassCastException if the layout's root is not a
        // CommonFrameLayout.
        return new DialogCreateFolderBinding((CommonFrameLayout) view, view.findViewById(R.id.edit_text));
    }
}
