/*
 * Describes one file or directory as an immutable snapshot of name, extension, MIME type, parent
 * path, timestamps, size and hidden flags. It is built either from a FileNode (or from a path
 * resolved through FileProvider) or from stored field values. Identity is the path alone, so
 * equals and hashCode treat two snapshots of the same path as one item.
 */
package app.files3;

import app.files.FileUtils;
import app.files2.FileNode;
import app.files2.FileProvider;
import app.filemanager.util.FilePathUtils;

public final class FileInfo {
    public final boolean isDir;
    /** Set on an item that every cache store is told of, whatever its type. */
    public boolean broadcast;

    public final String path;
    public final String name;

    public final String extension;
    public final String mimeType;
    public final String parentPath;

    public final long lastModified;
    public final long size;
    public final boolean isHidden;
    public final boolean inHiddenPath;
    public final boolean inNoMediaPath;

    public FileInfo() {
        throw null;
    }

    public FileInfo(String path) {
        // Resolves the path through the shared FileProvider and marks the node as outside any
        // no-media path.
        this(FileProvider.ProviderHolder.instance.fromPath(path), false);
    }

    public FileInfo(FileNode node, boolean noMedia) {
        this.parentPath = FilePathUtils.getParentPath(node.getPath());

        this.isDir = node.isDirectory();
        this.path = node.getPath();
        this.name = node.getName();
        this.extension = FilePathUtils.getExtension(name);
        if (this.isDir) {
            // Directories get an empty MIME type instead of a lookup by name.
            this.mimeType = "";
        } else {
            this.mimeType = FileUtils.getMimeTypeFromName(name);
        }
        this.lastModified = node.lastModified();
        this.size = node.length();
        this.isHidden = name.startsWith(".");

        // A path is hidden if any of its segments starts with a dot
        boolean hidePath = false;
        // Every segment is checked, including the item's own name, so a hidden file also counts as
        // being in a hidden path; for /sdcard/.thumbs/a.jpg the second segment sets the flag.
        String[] sp = path.split("/");
        for (String s : sp) {
            if (s.startsWith(".")) {
                hidePath = true;
                break;
            }
        }
        this.inHiddenPath = hidePath;
        this.inNoMediaPath = noMedia;
    }

    public FileInfo(boolean isDir, String path, String name, String ext, String mime, long lm, long sz, boolean hide, boolean hidePath, boolean inNoMediaPath) {
        this.isDir = isDir;
        this.path = path;
        this.name = name;
        this.extension = ext;
        this.mimeType = mime;
        this.lastModified = lm;
        this.size = sz;
        this.isHidden = hide;
        this.inHiddenPath = hidePath;
        this.inNoMediaPath = inNoMediaPath;

        // Takes everything before the last slash, so /sdcard/a.txt gives /sdcard; the path must
        // contain a slash, or substring throws.
        this.parentPath = path.substring(0, path.lastIndexOf("/"));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FileInfo)) return false;
        FileInfo f2 = (FileInfo) obj;
        // Only path is compared, so snapshots that differ in size or date are still equal.
        return path.equals(f2.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "isDir=" + isDir +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", extension='" + extension + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", lastModified=" + lastModified +
                ", size=" + size +
                ", isHide=" + isHidden +
                ", inHidePath=" + inHiddenPath +
                ", inNoMediaPath=" + inNoMediaPath +
                '}';
    }
}
