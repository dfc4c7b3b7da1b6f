/*
 * Lists files of media type 6 through the shared two-pass query, adding no extra filter of its
 * own.
 */
package app.filelist;

import app.files3.FileInfo;

import java.util.ArrayList;

public final class ArchiveFileList extends BaseFileQuery {

    public ArchiveFileList() {
        super(null);
    }

    @Override
    public final ArrayList<FileInfo> query() {
        return queryFiles(6);
    }

}
