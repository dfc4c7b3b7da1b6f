/*
 * Runs the shared two-pass file query for media type 1000, with the constructor's selection ANDed
 * into both passes.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.files3.FileInfo;

import java.util.ArrayList;

public final class AllFileQuery extends BaseFileQuery {

    public AllFileQuery(SelectionOrProperty selection) {
        super(selection);
    }

    @Override
    public final ArrayList<FileInfo> query() {
        return queryFiles(1000);
    }

}
