/*
 * Connects OK on the delete confirmation to the fragment's DeleteTask, which runs in the
 * background on BackgroundTask's default executor. The operation code goes through unchanged.
 */
package app.clean;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.files.BackgroundTask;
import model.DocumentInfo;

/**
 * OK on the directory screen's delete (or stop) confirmation: runs the operation on the chosen
 * documents in the background, with the fragment's progress dialog.
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DirectoryFragment fragment;
    public final ArrayList<DocumentInfo> docs;
    public final int operation;

    public ConfirmDeleteListener(DirectoryFragment fragment, ArrayList<DocumentInfo> docs, int operation) {
        this.fragment = fragment;
        this.docs = docs;
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment may have been detached while the dialog was open, so nothing starts then.
        if (fragment.isUnavailable()) return;
        // DeleteTask is an inner class, so it is built on this fragment instance.
        fragment.new DeleteTask(docs, operation).executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR);
    }
}
