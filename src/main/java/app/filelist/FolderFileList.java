/*
 * Lists the files lying directly in one folder for a given media type, without the hidden-file
 * filter or the download-folder pass of queryFiles.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.files3.FileInfo;

import java.util.ArrayList;

public final class FolderFileList extends BaseFileQuery {
    public final String folderPath;
    public final int mediaType;

    public FolderFileList(int mediaType, String folderPath) {
        super(null);
        this.mediaType = mediaType;
        this.folderPath = folderPath;
    }

    @Override
    public final ArrayList<FileInfo> query() {
        SelectionOrProperty selectionInfo = new SelectionOrProperty();
        // Stripping the name from the path leaves the parent with a trailing slash:
        // "/sdcard/a/b.txt" with name "b.txt" gives "/sdcard/a/", which matches folderPath
        // "/sdcard/a"; files in subfolders leave a longer parent and do not match.
        selectionInfo.setSelection("replace(path,name,'') = ?", new String[]{folderPath + "/"});
        ArrayList<FileInfo> files = new ArrayList<>();
        BaseFileQuery.runQuery(mediaType, selectionInfo, files);
        return files;
    }
}
