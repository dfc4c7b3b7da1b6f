/*
 * Gathers all files of one category by building an extension-based clause from
 * NonMediaDocumentsProvider and merging the results of several media-type queries into one set.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.files3.FileInfo;

import com.zenvevan.file.manager.provider.NonMediaDocumentsProvider;

import java.util.ArrayList;
import java.util.HashSet;

public final class CategoryFileQuery extends BaseFileQuery {
    public final String category;

    public CategoryFileQuery(String category) {
        super(null);
        this.category = category;
    }

    @Override
    public final ArrayList<FileInfo> query() {
        System.currentTimeMillis();
        // The clause holds one placeholder per extension of the category.
        SelectionOrProperty selectionInfo = new SelectionOrProperty();
        // The clause becomes the selection of the sub-queries below, so it is ANDed into each of
        // their passes, download folders included.
        String selection = NonMediaDocumentsProvider.buildSelection(category, true);
        selectionInfo.b = selection;
        selectionInfo.arguments = NonMediaDocumentsProvider.buildSelectionArgs(category);
        HashSet<FileInfo> queriedFiles = new HashSet<>();
        // The three document categories also search media type 4; every category searches media
        // type 1000 through AllFileQuery.
        if ("document_other".equals(category) || "document_txt".equals(category) || "document_root".equals(category)) {
            queriedFiles.addAll(new DocumentFileList(selectionInfo).queryFiles(4));
        }
        queriedFiles.addAll(new AllFileQuery(selectionInfo).query());
        System.currentTimeMillis();
        queriedFiles.size();
        return new ArrayList<>(queriedFiles);
    }
}
