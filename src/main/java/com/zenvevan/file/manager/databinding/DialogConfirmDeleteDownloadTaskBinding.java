/*
 * Holds the views of the delete-download-task confirmation dialog. inflate builds the layout and
 * finds the checkbox, and callers read it through the checkbox field.
 */
package com.zenvevan.file.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zenvevan.file.manager.R;

/**
 * Views of layout dialog_confirm_delete_download_task: the "also delete the files" checkbox.
 */
public final class DialogConfirmDeleteDownloadTaskBinding {
    public final View root;
    public final MaterialCheckBox checkbox;

    private DialogConfirmDeleteDownloadTaskBinding(View root, MaterialCheckBox checkbox) {
        this.root = root;
        this.checkbox = checkbox;
    }

    public View getRoot() {
        return root;
    }

    public static DialogConfirmDeleteDownloadTaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // When attach is true, the view is added to parent right away, and inflate returns parent
        // itself rather than the layout's root.
        View view = inflater.inflate(R.layout.dialog_confirm_delete_download_task, parent, attach);
        return new DialogConfirmDeleteDownloadTaskBinding(view, view.findViewById(R.id.checkbox));
    }
}
