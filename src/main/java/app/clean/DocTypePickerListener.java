/*
 * Opens a category picker for a DirectoryFragment and navigates it to the chosen category's
 * document.
 */
package app.clean;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import java.util.Objects;

import model.DocumentInfo;
import documents.DocumentUris;
import model.RootInfo;

/**
 * 文档类型筛选选择点击监听
 */
public final class DocTypePickerListener implements View.OnClickListener {

    public final DirectoryFragment fragment;

    public DocTypePickerListener(DirectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Labels come from docs_type and ids come from docs_type_vals at the same index, so the
        // two arrays must stay aligned.
        final String[] docsType = fragment.requireContext().getResources().getStringArray(R.array.docs_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        builder.setTitle(R.string.categories);
        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DocumentInfo doc;
                // Entry 0 returns to the fragment's root document. Any other entry builds an id of
                // document_ plus the chosen value under the nonmedia documents authority.
                if (which == 0) {
                    RootInfo root = fragment.rootInfo;
                    doc = DocumentInfo.fromUri(DocumentUris.buildDocumentUri(root.authority, root.documentId));
                } else {
                    String documentId = androidx.activity.result.StringConcat.concat("document_",
                            FileApp.instance.getResources().getStringArray(R.array.docs_type_vals)[which]);
                    doc = DocumentInfo.fromUri(DocumentUris.buildDocumentUri("com.zenvevan.file.manager.nonmedia.documents", documentId));
                }
                Objects.requireNonNull(doc);
                DocumentInfo current = fragment.currentDoc;
                // When the current view is a search, the new document keeps the search flag and
                // query, so the category applies to that same search.
                if (current != null && current.forSearch) {
                    doc.forSearch = true;
                    doc.searchQuery = current.searchQuery;
                }
                fragment.navigateTo(doc);
            }
        };
        builder.setItems(docsType, itemListener);
        // Cancel only dismisses the picker.
        builder.setNegativeButton(R.string.cancel, null).show();
    }
}
