/*
 * Records analysis nodes in the shared file store database when their size-change callback reports
 * them as added. Row handlers register the one shared instance from the holder class on every node
 * they create.
 */
package app.cache.sync;

import app.model.AnalyzeGroup;
import app.files3.FileInfo;
import app.files.FileUtils;
import app.filemanager.util.FilePathUtils;
import app.scan.FileStoreDatabase;
import work.Task;

public final class NodeChangeListener implements AnalyzeGroup.GroupListener {
    @Override
    public final void onSizeChanged(long id, boolean added, AnalyzeGroup analyzeGroup) {
        // only newly added nodes are written to the file store
        if (added) {
            // Extension and MIME type are both derived from the node's path; the two longs are
            // passed as 0 and the three flags as false.
            FileInfo fileInfo = new FileInfo(analyzeGroup.isDirectory, analyzeGroup.getPath(), analyzeGroup.name, FilePathUtils.getExtension(analyzeGroup.getPath()), FileUtils.getMimeTypeFromName(analyzeGroup.getPath()), 0L, 0L, false, false, false);
            FileStoreDatabase database = FileStoreDatabase.instance;
            // acquire() runs before every insert.
            database.acquire();
            database.dispatchInsert(fileInfo);
            database.runAfterFlush(new Task(25));
        }
    }

    /**
     * The nested holder class is initialized only on first access to INSTANCE, so the listener is
     * created once and lazily.
     */
    public static final class SharedInstanceHolder {
        public static final NodeChangeListener INSTANCE = new NodeChangeListener();
    }
}
