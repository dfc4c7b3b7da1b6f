/*
 * Opens a document's containing folder on the main screen. onClick derives the parent path and
 * turns it into a DocumentInfo through the external storage provider. It then shows that folder
 * under the internal storage root; on any failure it shows a toast and skips the after-action.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import app.filemanager.util.FilePathUtils;
import model.DocumentInfo;
import model.RootInfo;

/**
 * A tapped folder link (kind 1: a download's folder in its properties dialog): opens the folder
 * that holds the document in a new tab of the main screen, then runs the after-action (which
 * closes the dialog).
 */
public final class LinkClickListener implements View.OnClickListener {
    public final DocumentsActivity activity;
    public final DocumentInfo document;
    public final Runnable afterOpen;
    public final int kind;

    public LinkClickListener(androidx.fragment.app.FragmentActivity activity, DocumentInfo document, Runnable afterOpen, int kind) {
        // The constructor accepts any FragmentActivity but casts it here, so passing anything
        // other than a DocumentsActivity throws ClassCastException at construction.
        this.activity = (DocumentsActivity) activity;
        this.document = document;
        this.afterOpen = afterOpen;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String parentPath = FilePathUtils.getParentPath(document.path);
        // When getParentPath returns null, no lookup happens and folder stays null, which leads to
        // the toast below.
        DocumentInfo folder = parentPath == null ? null : DocumentInfo.fromUri(ExternalStorageProvider.getUriForPath(parentPath));
        // The folder is always shown under the internal storage root, whichever volume the
        // document is on.
        RootInfo root = FileApp.instance.rootsCache.internalStorageRoot;
        if (folder == null || root == null) {
            Toast.makeText(activity, R.string.cant_open_path, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.showRoot(root, folder);
        // afterOpen runs only after showRoot was reached, and may be null.
        if (afterOpen != null) afterOpen.run();
    }
}
