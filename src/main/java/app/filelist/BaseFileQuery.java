/*
 * Builds file lists from the scan database for one media type. queryFiles runs two passes and
 * merges their rows in one set: the first covers all indexed files, and the second covers a fixed
 * list of download folders. Before each pass, applySelection ANDs in this instance's optional
 * selection. runQuery then sends the pass to FileStoreDatabase with a CursorFileCollector, which
 * turns every row into a FileInfo.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.filemanager.util.FilePathUtils;
import app.files3.FileInfo;
import app.prefs.AppSettings;
import app.scan.FileStoreDatabase;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class BaseFileQuery implements FileQuery {

    /**
     * These are the columns CursorFileCollector reads by name; a column read there but left out
     * here makes its lookup fail.
     */
    public static final String[] projection = {
            "path",
            "lastModified",
            "size",
            "name",
            "extension",
            "isHide",
            "inHidePath",
            "inNoMediaPath",
            "mimeType",
    };

    public static final List<String> downloadDirs;

    static {
        // Built once when the class loads, from the external storage root; each entry is a folder
        // prefix matched by the second pass of queryFiles.
        List<String> list = new ArrayList<>();
        String root = FilePathUtils.externalStorageDir.getAbsolutePath();
        list.add(root + "/Download");
        list.add(root + "/Downloads");
        list.add(root + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        list.add(root + "/Android/data/com.tencent.mm/MicroMsg/Download");
        list.add(root + "/Tencent/TIMfile_recv");
        list.add(root + "/Tencent/QQfile_recv");
        list.add(root + "/Tencent/MiscroMsg/Download");
        downloadDirs = Collections.unmodifiableList(list);
    }

    /**
     * Extra filter ANDed into every pass of queryFiles; null, or a null clause inside it, adds
     * nothing.
     */
    public final SelectionOrProperty selection;

    public BaseFileQuery(SelectionOrProperty selection) {
        this.selection = selection;
    }

    /**
     * selection must not be null, because its clause and arguments are read directly; the
     * collector adds each returned row to queriedFiles.
     */
    public static void runQuery(int mediaType, SelectionOrProperty selection, AbstractCollection<FileInfo> queriedFiles) {
        FileStoreDatabase.instance.query(
                false, mediaType,
                projection,
                (String) selection.b,
                (String[]) selection.arguments,
                new CursorFileCollector(queriedFiles)
        );
    }

    public final void applySelection(SelectionOrProperty target) {
        if (selection == null || (String) selection.b == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // With an existing target clause, target "a=? " with {"0"} and this selection "b=?" with
        // {"x"} become "(a=? ) AND (b=?)" with {"0","x"}; target's arguments go first so they stay
        // in placeholder order.
        if ((String) target.b != null) {
            builder.append("(").append((String) target.b).append(") AND ");
        }
        builder.append("(").append((String) selection.b).append(")");
        target.b = builder.toString();
        List<String> args = new ArrayList<>();
        if (target.arguments != null) {
            args.addAll(Arrays.asList((String[]) target.arguments));
        }
        if (selection.arguments != null) {
            args.addAll(Arrays.asList((String[]) selection.arguments));
        }
        target.arguments = args.toArray(new String[0]);
    }

    public final ArrayList<FileInfo> queryFiles(int mediaType) {
        // A set merges the two passes, so a file returned by both is kept once wherever FileInfo
        // equality treats the two rows as equal.
        HashSet<FileInfo> queriedFiles = new HashSet<>();

        // 普通文件
        SelectionOrProperty selectionInfo = new SelectionOrProperty();
        // With hidden files off, only rows whose three hidden flags are all 0 pass; with them on,
        // this pass adds no condition of its own.
        if (!AppSettings.isHiddenFileEnabled()) {
            selectionInfo.b = "inHidePath=? and isHide=? and inNoMediaPath=? ";
            selectionInfo.arguments = new String[]{"0", "0", "0"};
        }
        applySelection(selectionInfo);
        runQuery(mediaType, selectionInfo, queriedFiles);

        // 下载目录下的文件
        selectionInfo = new SelectionOrProperty();
        StringBuilder builder = new StringBuilder();
        String[] args = new String[downloadDirs.size()];
        int i = 0;
        for (String dir : downloadDirs) {
            // The trailing % makes each test a case-insensitive prefix match, so files in
            // subfolders of a download folder count too.
            builder.append("path like ? COLLATE NOCASE OR ");
            args[i++] = dir + "%";
        }
        // Drops the final "OR " (three characters), so two folders give "path like ? COLLATE
        // NOCASE OR path like ? COLLATE NOCASE "; the list is never empty, so the trim stays in
        // range, and this pass adds no hidden-flag condition.
        selectionInfo.b = builder.delete(builder.length() - 3, builder.length()).toString();
        selectionInfo.arguments = args;
        applySelection(selectionInfo);
        runQuery(mediaType, selectionInfo, queriedFiles);
        return new ArrayList<>(queriedFiles);
    }
}
