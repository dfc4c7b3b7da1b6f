/*
 * Lists files of media type 4 through the shared two-pass query; the selection constructor lets
 * CategoryFileQuery AND in its category clause.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.files3.FileInfo;

import java.util.ArrayList;

public final class DocumentFileList extends BaseFileQuery {
    public DocumentFileList() {
        super(null);
    }

    public DocumentFileList(SelectionOrProperty selection) {
        super(selection);
    }

    @Override
    public final ArrayList<FileInfo> query() {
        return queryFiles(4);
    }
}
