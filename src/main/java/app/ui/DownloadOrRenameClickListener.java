/*
 * Handles the OK click of two different dialogs, chosen by mode. Mode 0 validates a file name and
 * extension and enqueues a DownloadManager download of the URL into the public Downloads folder,
 * carrying the browser's cookies for that URL; mode 1 renames a bookmark row through the content
 * resolver and notifies bookmark observers. The generic fields first, second and extra change
 * meaning with the mode, as set by the two constructors.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.ui.holder.ItemHolder;

import bookmark.BookmarkUtils;

import checks.Checks;

import com.google.android.material.textfield.TextInputEditText;
import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import kotlin.Unit;

import kotlin.text.StringsKt;

public final class DownloadOrRenameClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the download branch and any other value the bookmark rename; the constructors
     * assign only 0 and 1.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Activity activity;
    /**
     * In mode 0 this holds the URL to download, in mode 1 the bookmark's current title.
     */
    public final String title;
    public final Object extra;

    /**
     * Download mode: first and second are the name and extension fields, extra is the dialog
     * cancelled after enqueuing.
     */
    public DownloadOrRenameClickListener(EditText nameField, EditText extensionField, BrowserActivity activity, String title, AlertDialog d) {
        this.mode = 0;
        this.first = nameField;
        this.second = extensionField;
        this.activity = activity;
        this.title = title;
        this.extra = d;
    }

    /**
     * Rename mode: second is the provider authority and extra the document id, which together
     * select the bookmark row.
     */
    public DownloadOrRenameClickListener(ItemHolder holder, String title, FragmentActivity activity, String authority, String docId) {
        this.mode = 1;
        this.first = holder;
        this.title = title;
        this.activity = activity;
        this.second = authority;
        this.extra = docId;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        switch (mode) {
            case 0 -> {
                EditText nameField = (EditText) first;
                EditText extensionField = (EditText) second;
                Activity a = activity;
                String c = title;
                Dialog dialog = (AlertDialog) extra;
                String name = nameField.getText().toString().trim();
                String extension = extensionField.getText().toString().trim();
                // For name report and extension .pdf this gives report.pdf.
                String filename = androidx.activity.result.StringConcat.concat(name, extension);
                // Both parts must be non-empty and the extension must start with a dot; otherwise
                // a toast asks for input and the dialog stays open.
                if (!name.isEmpty() && !extension.isEmpty() && extension.startsWith(".")) {
                    if (StoragePermissionHelper.hasStoragePermission(a)) {
                        Uri source = Uri.parse(c);
                        DownloadManager.Request req = new DownloadManager.Request(source);
                        // Adds the browser's cookies for this URL so the download request carries
                        // the same session as the page.
                        req.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(c));
                        // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the notification stays
                        // visible after the download finishes.
                        req.setNotificationVisibility(1);
                        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager manager = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.enqueue(req);
                        BrowserUtils.hideKeyboard(a, extensionField);
                        // The dialog closes only once the request is queued; without permission it
                        // stays open behind the permission prompt.
                        dialog.cancel();
                    } else {
                        StoragePermissionHelper.showStoragePermissionDialog(a);
                    }
                } else {
                    Toast.makeText(a, a.getString(R.string.libbrs_toast_input_empty), Toast.LENGTH_SHORT).show();
                }
            }
            default -> {
                ItemHolder binding = (ItemHolder) first;
                String originalTitle = title;
                Context context = activity;
                String authority = (String) second;
                String docId = (String) extra;
                Uri rootsUri = BookmarkUtils.rootsUri;
                Checks.checkParameterNotNull(binding, "$binding");
                Checks.checkParameterNotNull(originalTitle, "$title");
                Checks.checkParameterNotNull(context, "$activity");
                Checks.checkParameterNotNull(authority, "$authority");
                Checks.checkParameterNotNull(docId, "$docId");
                Editable text = ((TextInputEditText) binding.subtitleView).getText();
                String newTitle;
                // Missing text becomes an empty string, which the blank check below then rejects.
                if (text == null || (newTitle = text.toString()) == null) {
                    newTitle = "";
                }
                // An unchanged or blank title returns silently: no update, no toast.
                if (Checks.areEqual(originalTitle, newTitle) || StringsKt.isBlank(newTitle)) {
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                Uri contentUri = ExplorerProvider.bookmarksUri();
                ContentValues values = new ContentValues();
                values.put("title", newTitle);
                Unit result = Unit.INSTANCE;
                // Counts as success when at least one row with this document id and authority
                // changed.
                boolean updated = resolver.update(contentUri, values, "document_id = ? AND authority = ?", new String[]{docId, authority}) > 0;
                if (updated) {
                    // Observers hear only of a successful update; a zero-row update shows the
                    // failure toast instead.
                    BookmarkUtils.notifyObservers();
                }
                if (updated) {
                    Toast.makeText(context, R.string.bookmark_updated, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
