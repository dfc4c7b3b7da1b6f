/*
 * Turns file store rows into directory nodes keyed by path; it is the first query pass of the
 * sandbox tree build. Each new node is put into the shared map so later rows can find it as their
 * parent.
 */
package app.cache.sync;

import android.database.Cursor;
import android.text.TextUtils;

import app.model.AnalyzeGroup;
import app.filemanager.util.FilePathUtils;
import app.scan.CursorConsumer;

import java.util.HashMap;
import java.util.Map;

public final class RootNodeRowHandler implements CursorConsumer {
    public final String rootPath;
    public final Map nodesByPath;

    /**
     * rootPath is the rebased root; its own row is skipped because the map already holds that
     * node.
     */
    public RootNodeRowHandler(String rootPath, HashMap nodesByPath) {
        this.rootPath = rootPath;
        this.nodesByPath = nodesByPath;
    }

    @Override
    public final void accept(Cursor cursor) {
        String string = CursorUtils.getString(cursor, "path");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        if (TextUtils.equals(this.rootPath, string)) {
            return;
        }
        String parentPath = FilePathUtils.getParentPath(string);
        // Null when the parent's row has not been seen yet; the node is then created without a
        // parent and relinked later by PathTreeBuilder.
        AnalyzeGroup analyzeGroup = (AnalyzeGroup) this.nodesByPath.get(parentPath);
        AnalyzeGroup analyzeGroup2 = new AnalyzeGroup(true, CursorUtils.getString(cursor, "name"), analyzeGroup);
        analyzeGroup2.path = string;
        analyzeGroup2.lastModified = CursorUtils.getLong(cursor, "lastModified");
        analyzeGroup2.setListener(NodeChangeListener.SharedInstanceHolder.INSTANCE);
        // A duplicate path replaces the earlier node in the map.
        this.nodesByPath.put(string, analyzeGroup2);
    }
}
