package app.analyze;

import app.model.AnalyzeGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Builds the AnalyzeGroup tree of a folder from the file system and walks it, handing every node
 * to a visitor. Setting cancelled stops both.
 */
public class FileWalker {

    /** Receives each node of a walk, folders before what they hold. */
    public interface FileWalkerVisitor {
        void visit(AnalyzeGroup group);
    }

    public volatile boolean cancelled;
    /** Reuse the tree built for the same root instead of reading the disk again. */
    public boolean useCache;
    /** Set once a walk over the current tree has finished. */
    public boolean built;
    public AnalyzeGroup root;

    /** Builds the tree under path; null when the path is no folder or the scan was cancelled. */
    public AnalyzeGroup scan(String path) {
        return findNode(path);
    }

    public AnalyzeGroup findNode(String path) {
        built = false;
        if (useCache && root != null && root.getPath().equals(path)) {
            return root;
        }
        File top = new File(path);
        if (!top.isDirectory()) {
            return null;
        }
        AnalyzeGroup start = new AnalyzeGroup(true, top.getName(), null);
        start.path = path;
        start.lastModified = top.lastModified();
        ArrayDeque<AnalyzeGroup> pending = new ArrayDeque<>();
        pending.push(start);
        while (!pending.isEmpty()) {
            if (cancelled) {
                return null;
            }
            AnalyzeGroup folder = pending.pop();
            File[] files = new File(folder.getPath()).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                boolean directory = file.isDirectory();
                // Linked folders are left out so that a loop of links cannot walk forever.
                if (directory && Files.isSymbolicLink(file.toPath())) {
                    continue;
                }
                AnalyzeGroup node = new AnalyzeGroup(directory, file.getName(), folder);
                node.path = file.getPath();
                node.lastModified = file.lastModified();
                if (directory) {
                    pending.push(node);
                } else {
                    node.size = file.length();
                    node.secondarySize = node.lastModified;
                }
            }
        }
        start.update();
        root = start;
        return start;
    }

    /** Hands node and every node below it to the visitor, depth first. */
    public void walk(AnalyzeGroup node, FileWalkerVisitor visitor) {
        ArrayDeque<AnalyzeGroup> pending = new ArrayDeque<>();
        pending.push(node);
        while (!pending.isEmpty()) {
            if (cancelled) {
                return;
            }
            AnalyzeGroup current = pending.pop();
            visitor.visit(current);
            if (current.children != null) {
                ArrayList<AnalyzeGroup> below;
                synchronized (current.children) {
                    below = new ArrayList<>(current.children.values());
                }
                for (AnalyzeGroup child : below) {
                    pending.push(child);
                }
            }
        }
        built = true;
    }
}
