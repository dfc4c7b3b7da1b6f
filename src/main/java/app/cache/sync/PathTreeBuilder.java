/*
 * Extends the file walker's node lookup so that, when the sandbox build flag is set, the subtree
 * under each cached document root is built from file store rows. For each root it walks the
 * existing tree to the matching node and then queries directory rows into a path-to-node map.
 * Nodes left without a parent are then linked in, and finally one size query per depth value hangs
 * file nodes under those directories. The map is shared by both row handlers and is complete
 * before the file pass reads it. The returned node is updated once after every root is handled,
 * and the elapsed time is logged.
 */
package app.cache.sync;

import android.text.TextUtils;
import android.util.Log;

import config.BuildFlags;
import app.model.AnalyzeGroup;
import app.analyze.FileWalker;
import documentprovider.DocumentCaches;
import app.filemanager.util.FilePathUtils;
import app.filemanager.util.StoragePaths;
import app.scan.FileStoreDatabase;
import text.LocaleUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class PathTreeBuilder extends FileWalker {
    public PathTreeBuilder() {
        // Sets the inherited cache flag on every instance.
        this.useCache = true;
    }

    @Override
    public final AnalyzeGroup findNode(String str) {
        AnalyzeGroup findNode = super.findNode(str);
        // A cancelled walk gives null even when the base lookup found a node.
        if (findNode == null || this.cancelled) {
            return null;
        }
        if (BuildFlags.sandboxEnabled) {
            long currentTimeMillis = System.currentTimeMillis();
            Log.d("MTAC_DB", "analyze: build analyzeNode tree in sandBox start");
            Iterator<String> it = DocumentCaches.roots.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // walk down from the root node to the node of this sandbox path
                AnalyzeGroup analyzeGroup = findNode;
                // The root node's path is removed from the cached root and the rest split into
                // segments; each segment selects a child, and a missing child or child map makes
                // the result null for all remaining segments.
                for (String str2 : FilePathUtils.splitPath(LocaleUtils.replace(next, analyzeGroup.getPath(), ""))) {
                    HashMap children;
                    if (analyzeGroup == null || (children = analyzeGroup.children) == null) {
                        analyzeGroup = null;
                    } else {
                        analyzeGroup = (AnalyzeGroup) children.get(str2);
                    }
                }
                if (analyzeGroup != null && !TextUtils.isEmpty(next)) {
                    String str3 = StoragePaths.rootPath;
                    // Roots not already under the storage root are rebased: with rootPath R and
                    // entry /x the result is R/x.
                    if (!next.startsWith(str3)) {
                        StringBuilder builder = new StringBuilder(str3).append("/");
                        builder.append(FilePathUtils.stripLeadingSlash(next));
                        next = builder.toString();
                    }
                    // The map starts with just the walked-to node under its rebased path, so
                    // RootNodeRowHandler can attach the first level of rows to it.
                    HashMap hashMap = new HashMap();
                    hashMap.put(next, analyzeGroup);
                    // Directory pass: selects every row whose path starts with the rebased path,
                    // ignoring case, and the handler adds one directory node per row to the map.
                    FileStoreDatabase.instance.query(
                        false,
                        0,
                        CursorUtils.basicColumns,
                        "path like ? COLLATE NOCASE", new String[]{next + "%"}, new RootNodeRowHandler(next, hashMap));
                    // A node gets a null parent when its parent's row had not yet been put into
                    // the map; this pass relinks each such node, except the root, to the entry for
                    // its parent path and registers it in that parent's children.
                    for (AnalyzeGroup analyzeGroup2 : (Collection<AnalyzeGroup>) hashMap.values()) {
                        if (!TextUtils.equals(next, analyzeGroup2.getPath()) && analyzeGroup2.parent == null) {
                            AnalyzeGroup analyzeGroup3 = (AnalyzeGroup) hashMap.get(FilePathUtils.getParentPath(analyzeGroup2.getPath()));
                            analyzeGroup2.parent = analyzeGroup3;
                            if (analyzeGroup3 != null) {
                                HashMap hashMap2 = analyzeGroup3.children;
                                if (hashMap2 != null) {
                                    hashMap2.put(analyzeGroup2.name, analyzeGroup2);
                                    analyzeGroup2.attach();
                                } else {
                                    // The exception leaves findNode unhandled, ending the whole
                                    // lookup.
                                    throw new IllegalStateException("parent's children must not be null!");
                                }
                            }
                        }
                    }
                    // File pass: one query with the full column list per depth value, each reading
                    // the now complete directory map.
                    for (int i2 : CursorUtils.depthLevels) {
                        FileStoreDatabase.instance.query(
                            false,
                            i2,
                            CursorUtils.fullColumns,
                            "path like ? COLLATE NOCASE", new String[]{next + "%"}, new NodeSizeRowHandler(hashMap));
                    }
                }
            }
            // Runs only on the sandbox path, after every root, on the node from the base lookup.
            findNode.update();
            Log.d("MTAC_DB", "analyze: build analyzeNode tree in sandBox finished! cost "
                    + (System.currentTimeMillis() - currentTimeMillis));
        }
        return findNode;
    }
}
