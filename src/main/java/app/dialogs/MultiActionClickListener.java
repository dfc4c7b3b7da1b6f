/*
 * Dialog button handler whose action code selects one of four behaviours and reinterprets its
 * three constructor arguments to suit. Code 0 sends the trimmed user name and password to an
 * HttpAuthHandler, 1 hides the keyboard and cancels a search dialog, 2 deletes a bookmark row
 * through ExplorerProvider and toasts the outcome, and any other code launches a document tree
 * picker. Callers must pass the argument types each action casts to, or onClick throws
 * ClassCastException.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.text.StringsKt;
import app.ui.BrowserUtils;
import bookmark.BookmarkUtils;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;
import saf.DocumentTreeRoot.DocumentUris;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Types per action: EditText, EditText, HttpAuthHandler for 0; EditText, Activity, AlertDialog
     * for 1; Activity, authority String, document id String for 2; ActivityResultLauncher, path
     * String, Context otherwise.
     */
    public final Object firstArg, secondArg, thirdArg;

    public MultiActionClickListener(Object firstArg, Object secondArg, Object thirdArg, int action) {
        this.action = action;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Both fields are trimmed, so leading or trailing spaces are not sent with the
                // credentials.
                String user = ((EditText) firstArg).getText().toString().trim();
                String worldpassword = ((EditText) secondArg).getText().toString().trim();
                ((HttpAuthHandler) thirdArg).proceed(user, worldpassword);
                dialog.cancel();
                break;
            case 1:
                EditText urlInputText = (EditText) firstArg;
                Activity activity1 = (Activity) secondArg;
                final Dialog searchDialog = (AlertDialog) thirdArg;
                BrowserUtils.hideKeyboard(activity1, urlInputText);
                searchDialog.cancel();
                break;
            case 2:
                final Activity activity = (Activity) firstArg;
                String authority = (String) secondArg;
                String docId = (String) thirdArg;
                boolean bookmarkDeleted = false;
                // A blank authority or document id skips the delete, and the failure toast
                // follows.
                if (!StringsKt.isBlank(authority) && !StringsKt.isBlank(docId)) {
                    String where = "document_id = ? AND authority = ? ";
                    String[] selectionArgs = new String[]{docId, authority};
                    // Deletes rows matching both id and authority; one matching row gives rowCount
                    // 1, so observers are notified and the deleted toast shows, while 0 rows shows
                    // the failure toast.
                    int rowCount = activity.getContentResolver().delete(
                            ExplorerProvider.getContentUri(), where, selectionArgs);
                    bookmarkDeleted = rowCount > 0;
                    if (bookmarkDeleted)
                        BookmarkUtils.notifyObservers();
                }
                if (bookmarkDeleted) {
                    Toast.makeText(activity, R.string.bookmark_deleted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Reached for every code other than 0, 1 and 2.
                ActivityResultLauncher launcher = (ActivityResultLauncher) firstArg;
                String sandBoxPath = (String) secondArg;
                Context context = (Context) thirdArg;
                try {
                    DocumentUris.launchTreePicker(launcher, sandBoxPath);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.sys_documents_not_found, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
