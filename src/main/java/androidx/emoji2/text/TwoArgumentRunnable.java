/*
 * Dispatches jobs that need a target and two arguments. kind picks the case, which casts target,
 * first and second to the types it expects; an unknown kind throws. The cases are a batch rename,
 * showing an image list, starting an intent and then enabling a component, and loading a list
 * dialog's rows before updating the dialog on the main thread.
 */
package androidx.emoji2.text;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import analysis.ItemListDialog;
import app.clean.RenameDialogs;
import documents.DocumentUris;
import kotlin.jvm.internal.Ref;
import model.DocumentInfo;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity;

import java.util.List;

/**
 * The app's three-part jobs that the shrinker merged under this library package: a runnable whose
 * kind picks the job run on its target and two arguments.
 */
public final class TwoArgumentRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public TwoArgumentRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                // Batch rename on a worker thread: each checked document gets the name the form
                // builds for its index; the list is refreshed afterwards.
                DocumentsActivity activity = (DocumentsActivity) target;
                List<DocumentInfo> checked = (List<DocumentInfo>) first;
                RenameDialogs.RenameForm form = (RenameDialogs.RenameForm) second;
                // The index i numbers each name, e.g. the third checked document is built with 2.
                for (int i = 0; i < checked.size(); i++) {
                    DocumentInfo doc = checked.get(i);
                    String name = form.buildNewName(doc, i);
                    // Unchanged names are skipped, so no rename is issued for them.
                    if (!name.equals(doc.displayName)) {
                        DocumentUris.renameDocument(activity.getContentResolver(), doc.derivedUri, name);
                    }
                }
                // Runs once, after the whole batch, on the UI thread.
                activity.runOnUiThread(activity::refreshCurrentFragment);
                break;
            }
            case 7: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                // The list is read out of the Kotlin Ref holder when this runs, so it is whatever
                // the holder holds at that moment; second is the Uri passed along with it.
                activity.showImageList(((Ref.ObjectRef<List<Uri>>) first).element, (Uri) second);
                break;
            }
            case 8: {
                // Opens the sign-in page in an outside browser, then turns the in-app browser back on.
                DocumentsActivity activity = (DocumentsActivity) target;
                try {
                    activity.startActivity((Intent) first);
                } finally {
                    // finally re-enables the component even when startActivity throws, e.g. when
                    // no app handles the intent; DONT_KILL_APP keeps the app running while the
                    // setting changes.
                    activity.getPackageManager().setComponentEnabledSetting((ComponentName) second,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                break;
            }
            case 9: {
                // The list dialog's rows are read off the main thread, then shown.
                ItemListDialog listDialog = (ItemListDialog) target;
                Dialog dialog = (Dialog) first;
                View progressBar = (View) second;
                listDialog.loadItems();
                progressBar.post(() -> {
                    // The dialog may be closed by the time the post runs; then the views are left
                    // alone.
                    if (dialog.isShowing()) {
                        progressBar.setVisibility(View.GONE);
                        // adapter must be set before this runs, or the post throws
                        // NullPointerException.
                        listDialog.adapter.notifyDataSetChanged();
                    }
                });
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
