/*
 * Wraps a FileInfo as a tree node whose children are keyed by string; only directories get a
 * mutable child map.
 */
package app.files3;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FileTreeNode {
    public final FileInfo info;
    public final Map<String, FileTreeNode> children;

    public FileTreeNode(FileInfo info) {
        this.info = info;
        if (info.isDir) {
            children = new HashMap<>();
        } else {
            children = Collections.emptyMap();
        }
    }
}
