/*
 * Finds the folders that hold hidden files, with two preferences deciding which kinds of hidden
 * file count. Each branch builds a subquery that turns the matching file rows into their parent
 * folder paths. The outer query then returns the rows whose path is one of those folders.
 */
package app.filelist;

import androidx.appcompat.widget.SelectionOrProperty;

import app.mediastore.CacheManager;
import app.files3.FileInfo;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import app.scan.FileStoreDatabase;
import app.scheduler.MultiCallback;

import java.util.ArrayList;

public final class HiddenFileList extends FileProjection {

    /**
     * Passed to CacheManager.typeName to choose the table that the subquery reads.
     */
    public final int type;

    public HiddenFileList(int type) {
        this.type = type;
    }

    @Override
    public final ArrayList<FileInfo> query() {
        ArrayList<FileInfo> files = new ArrayList<>();
        try {
            // Every branch that reaches the query replaces this starting selection.
            SelectionOrProperty selectionInfo = new SelectionOrProperty(3, "", new String[0]);
            // The table name is joined into the SQL text because placeholders can bind values
            // only, not table names.
            String tableName = CacheManager.typeName(type);
            boolean showHiddenFiles = AppSettings.isHiddenFileEnabled();
            boolean showGalleryHiddenFiles = Prefs.getBoolean("file_media_hidden", false);
            // In each subquery, replace('/a','a',name) yields "/" plus the name, so removing that
            // from path gives the parent: "/sdcard/x/.y" with name ".y" gives "/sdcard/x".
            if (showHiddenFiles && showGalleryHiddenFiles) {
                // 查询包含任意隐藏文件的文件夹
                selectionInfo.setSelection("path in (select distinct replace(path,replace('/a','a',name),'') from " + tableName + " where inNoMediaPath = ? or inHidePath = ? or isHide = ? )", new String[]{"1", "1", "1"});
            } else if (showHiddenFiles) {
                // 查询包含隐藏文件的文件夹（不含 .nomedia 目录）
                selectionInfo.setSelection("path in (select distinct replace(path,replace('/a','a',name),'') from " + tableName + " where inNoMediaPath = ? and (inHidePath = ? or isHide = ? ))", new String[]{"0", "1", "1"});
            } else {
                // With both preferences off, nothing is queried and the list stays empty.
                if (!showGalleryHiddenFiles) {
                    return files;
                }
                // 查询只因 .nomedia 而对相册隐藏的文件夹
                selectionInfo.setSelection("path in (select distinct replace(path,replace('/a','a',name),'') from " + tableName + " where inNoMediaPath = ? and inHidePath = ? and isHide = ? )", new String[]{"1", "0", "0"});
            }
            FileStoreDatabase dbHelper = FileStoreDatabase.instance;
            boolean detailQuery = true;
            // Rows reach files through MultiCallback; an exception is printed, and any rows
            // already added are still returned.
            dbHelper.query(
                    detailQuery,
                    0,
                    columns,
                    (String) selectionInfo.b,
                    (String[]) selectionInfo.arguments,
                    new MultiCallback(files, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }
}
