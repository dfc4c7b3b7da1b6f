/*
 * Turns each file store row into a non-directory node under a parent already present in the shared
 * path map. The new node takes its size and modification time from the row.
 */
package app.cache.sync;

import android.database.Cursor;
import android.text.TextUtils;

import app.model.AnalyzeGroup;
import app.filemanager.util.FilePathUtils;
import app.scan.CursorConsumer;

import java.util.HashMap;
import java.util.Map;

public final class NodeSizeRowHandler implements CursorConsumer {
    /**
     * Only read here, never added to: rows whose parent path has no entry are dropped.
     */
    public final Map nodesByPath;

    public NodeSizeRowHandler(HashMap nodesByPath) {
        this.nodesByPath = nodesByPath;
    }

    @Override
    public final void accept(Cursor cursor) {
        String string = CursorUtils.getString(cursor, "path");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        String parentPath = FilePathUtils.getParentPath(string);
        AnalyzeGroup analyzeGroup = (AnalyzeGroup) this.nodesByPath.get(parentPath);
        if (analyzeGroup == null) {
            return;
        }
        // Unlike RootNodeRowHandler, the new node is not put back into the map, so a file row
        // never becomes a parent for later rows.
        AnalyzeGroup analyzeGroup2 = new AnalyzeGroup(false, CursorUtils.getString(cursor, "name"), analyzeGroup);
        // Reads 0 when the row has no size column, which fullColumns supplies.
        analyzeGroup2.size = CursorUtils.getLong(cursor, "size");
        analyzeGroup2.path = string;
        analyzeGroup2.lastModified = CursorUtils.getLong(cursor, "lastModified");
        analyzeGroup2.setListener(NodeChangeListener.SharedInstanceHolder.INSTANCE);
    }
}
