/*
 * Static helpers for bookmarks: fromCursor turns the current cursor row into a Bookmark,
 * notifyObservers tells every registered ContentObserver that the bookmark roots changed, and
 * showEditDialog lets the user rename, save or delete a bookmark root. The roots Uri is built once
 * at class load and shared with the observers. The observer set is shared state, guarded by
 * locking on the set itself. The edit dialog hands its views, the original title and the
 * bookmark's authority and document id to the click listeners that do the actual save and delete.
 */
package bookmark;

import kotlin.text.StringsKt;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.s0_2;

import app.base.AlertDialogBuilder;
import app.base.DialogBuilder;
import app.prefs.AppSettings;
import app.ui.DownloadOrRenameClickListener;
import app.ui.holder.ItemHolder;
import app.dialogs.MultiActionClickListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvevan.file.manager.R;

import theme.ColorUtils;

import kotlin.Unit;


import java.util.HashSet;

import documents.DocumentUris;
import model.RootInfo;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkUtils {

    /**
     * Roots Uri of the bookmark documents authority, built in the static initializer and passed to
     * each observer by notifyObservers.
     */
    public static final Uri rootsUri;

    /**
     * notifyObservers iterates this set while synchronized on it, so code that adds or removes
     * observers from other threads has to lock the same set to avoid a
     * ConcurrentModificationException.
     */
    public static final HashSet<ContentObserver> observers;

    static {
        Uri uri = DocumentUris.buildRootsUri("com.zenvevan.file.manager.bookmark.documents");
        Intrinsics.checkNotNullExpressionValue(uri, "buildRootsUri(AUTHORITY)");
        rootsUri = uri;
        observers = new HashSet<>();
    }

    /**
     * Reads only the row the cursor is already on and never moves it. The _id column must exist
     * and be non-null, and title, authority and document_id must give non-null strings; otherwise
     * a Kotlin null check throws NullPointerException.
     */
    public static Bookmark fromCursor(Cursor cursor) {
        int columnIndex;
        Long id;
        // A closed cursor, a missing _id column (index -1) or a SQL NULL all leave id null, which
        // the following check turns into an exception.
        if (!cursor.isClosed() && (columnIndex = cursor.getColumnIndex("_id")) != -1
                && !cursor.isNull(columnIndex)) {
            id = cursor.getLong(columnIndex);
        } else {
            id = null;
        }
        Intrinsics.checkNotNull(id);
        long dbId = id;
        String title = s0_2.getString(cursor, "title");
        Intrinsics.checkNotNull(title);
        String authority = s0_2.getString(cursor, "authority");
        Intrinsics.checkNotNull(authority);
        String documentId = s0_2.getString(cursor, "document_id");
        Intrinsics.checkNotNull(documentId);
        return new Bookmark(dbId, title, authority, documentId);
    }

    /**
     * Calls onChange directly on the caller's thread for each observer, with selfChange false and
     * the roots Uri.
     */
    public static void notifyObservers() {
        HashSet<ContentObserver> tmp = observers;
        synchronized (tmp) {
            for (ContentObserver observer : tmp) {
                observer.onChange(false, rootsUri);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Only roots whose id starts with bookmark_ can be edited. Other roots, and roots with a blank
     * authority or document id, return without showing anything.
     */
    public static final void showEditDialog(FragmentActivity activity, RootInfo bookmark) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bookmark, "bookmark");

        if (!bookmark.rootId.startsWith("bookmark_")) {
            return;
        }
        String authority = bookmark.authority;
        Intrinsics.checkNotNullExpressionValue(authority, "bookmark.authority");
        String documentId = bookmark.documentId;
        Intrinsics.checkNotNullExpressionValue(documentId, "bookmark.documentId");
        String path = bookmark.path;
        Intrinsics.checkNotNullExpressionValue(path, "bookmark.path");
        String label = bookmark.title;
        Intrinsics.checkNotNullExpressionValue(label, "bookmark.title");
        if (!StringsKt.isBlank(authority) && !StringsKt.isBlank(documentId)) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_bookmark, null, false);
            // id of the view that is looked up next, reported if it is missing
            int missingId = R.id.input_name;
            TextInputEditText inputName = (TextInputEditText) view.findViewById(R.id.input_name);
            if (inputName != null) {
                missingId = R.id.input_path;
                TextInputEditText inputPath = (TextInputEditText) view.findViewById(R.id.input_path);
                if (inputPath != null) {
                    missingId = R.id.til_name;
                    TextInputLayout tilName = (TextInputLayout) view.findViewById(R.id.til_name);
                    if (tilName != null) {
                        missingId = R.id.til_path;
                        TextInputLayout tilPath = (TextInputLayout) view.findViewById(R.id.til_path);
                        if (tilPath != null) {
                            // Groups the inflated root and the four looked-up views into one
                            // holder, so the save listener gets them all together.
                            ItemHolder binding = new ItemHolder((ScrollView) view, inputName, inputPath,
                                    tilName, tilPath);
                            // A single primary colour tints both input layouts and both edit
                            // texts.
                            int primaryColor = AppSettings.getPrimaryColor();
                            AppSettings.getAccentColor();
                            TextInputLayout textInputLayout = (TextInputLayout) binding.rootView;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.tilPath");
                            ColorUtils.tintTextInputLayout(textInputLayout, primaryColor);
                            TextInputLayout textInputLayout2 = (TextInputLayout) binding.iconView;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout2, "binding.tilName");
                            ColorUtils.tintTextInputLayout(textInputLayout2, primaryColor);
                            EditText[] editTexts = new EditText[2];
                            TextInputEditText textInputEditText = (TextInputEditText) binding.subtitleView;
                            Intrinsics.checkNotNullExpressionValue(textInputEditText, "binding.inputName");
                            editTexts[0] = textInputEditText;
                            TextInputEditText textInputEditText2 = (TextInputEditText) binding.detailView;
                            Intrinsics.checkNotNullExpressionValue(textInputEditText2, "binding.inputPath");
                            editTexts[1] = textInputEditText2;
                            ColorUtils.tintEditTexts(primaryColor, editTexts);

                            ((TextInputEditText) binding.subtitleView).setText(label);
                            ((TextInputEditText) binding.detailView).setText(path);
                            // Save passes the holder, the original title, the activity, the
                            // authority and the document id to its listener. The neutral Delete
                            // button gets a MultiActionClickListener built from the same activity,
                            // authority and document id plus the constant 2.
                            DialogBuilder dialog = new AlertDialogBuilder(activity);
                            dialog.setTitle(R.string.menu_bookmark);
                            dialog.customView = (ScrollView) binding.titleView;
                            dialog.setPositiveButton(R.string.save, new DownloadOrRenameClickListener(binding,
                                    label, activity, authority, documentId));
                            dialog.setNegativeButton(R.string.cancel, null);
                            MultiActionClickListener deleteListener = new MultiActionClickListener(activity,
                                    authority, documentId, 2);
                            dialog.neutralText = dialog.context.getString(R.string.menu_delete);
                            dialog.neutralListener = deleteListener;
                            // Disabling cancel-on-touch-outside keeps a stray tap outside the
                            // dialog from throwing away the edits.
                            dialog.show().setCanceledOnTouchOutside(false);
                            return;
                        }
                    }
                }
            }
            // Reached only when one of the four views was not found. missingId still holds the id
            // that failed, so e.g. a missing til_name reports that id's resource name.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

}
