/*
 * Turns each database row into a FileInfo and adds it to the caller's collection, checking the
 * file on disk first so that rows for deleted files are skipped and outdated rows are refreshed.
 */
package app.filelist;

import android.database.Cursor;

import app.files2.FileProvider;
import app.files3.FileInfo;
import app.scan.CursorConsumer;

import java.io.File;
import java.util.AbstractCollection;
import java.util.Collection;

public final class CursorFileCollector implements CursorConsumer {

    /**
     * The caller's collection itself, not a copy, so results appear there as the rows are read.
     */
    public final Collection<FileInfo> files;

    public CursorFileCollector(AbstractCollection<FileInfo> queriedFiles) {
        this.files = queriedFiles;
    }

    @Override
    public final void accept(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex("path"));
        long lastModified = cursor.getLong(cursor.getColumnIndex("lastModified"));
        File file = new File(path);
        // Rows whose file no longer exists on disk are dropped.
        if (!file.exists()) {
            return;
        }
        // Any difference from the cached time, older or newer, rebuilds the entry from the file.
        if (file.lastModified() != lastModified) {
            // 缓存已过期，按路径重新读取文件信息
            FileInfo fileInfo = new FileInfo(FileProvider.ProviderHolder.instance.fromPath(path), false);
            files.add(fileInfo);
            return;
        }
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String extension = cursor.getString(cursor.getColumnIndex("extension"));
        String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
        long size = cursor.getLong(cursor.getColumnIndex("size"));
        // Flags are stored as integers, and only 1 counts as true.
        boolean isHide = cursor.getInt(cursor.getColumnIndex("isHide")) == 1;
        boolean inHidePath = cursor.getInt(cursor.getColumnIndex("inHidePath")) == 1;
        boolean inNoMediaPath = cursor.getInt(cursor.getColumnIndex("inNoMediaPath")) == 1;
        FileInfo fileInfo = new FileInfo(false, path, name, extension, mimeType, lastModified, size, isHide, inHidePath, inNoMediaPath);
        files.add(fileInfo);
    }
}
