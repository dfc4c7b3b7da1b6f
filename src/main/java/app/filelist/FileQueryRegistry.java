/*
 * Maps a media type to the query class whose query() uses that same number: 5, 4 and 6.
 */
package app.filelist;

import android.util.SparseArray;

public final class FileQueryRegistry {

    public static final SparseArray<Class<? extends FileQuery>> registry = new SparseArray<>();

    static {
        registry.put(5, ApkFileList.class);
        registry.put(4, DocumentFileList.class);
        registry.put(6, ArchiveFileList.class);
    }
}
