/*
 * Renames a document through its content uri on the thread that runs it, then switches to the main
 * thread to report a failure and list the current folder again.
 */
package tasks;

import android.widget.Toast;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;
import documents.DocumentUris;
import model.DocumentInfo;

/**
 * Renames one document off the main thread (kind 5), then lists the folder again; a failed rename
 * shows a toast.
 */
public final class RenameRunnable implements Runnable {
    public final DocumentsActivity activity;
    public final DocumentInfo doc;
    public final String newName;
    public final int kind;

    public RenameRunnable(DocumentsActivity activity, DocumentInfo doc, String newName, int kind) {
        this.activity = activity;
        this.doc = doc;
        this.newName = newName;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean renamed;
        try {
            // A null result or any exception counts as a failed rename.
            renamed = DocumentUris.renameDocument(activity.getContentResolver(), doc.derivedUri, newName) != null;
        } catch (Exception e) {
            renamed = false;
        }
        final boolean success = renamed;
        ThreadHelper.runOnMain(() -> {
            // A destroyed activity gets no toast and no refresh, since its views are gone.
            if (activity.isDestroyed()) return;
            if (!success) Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
            // The list is refreshed after success and failure alike, so it shows the names as they
            // really are.
            activity.refreshCurrentFragment();
        });
    }
}
