/*
 * Abstracts one item to be archived so the compressors walk local files and documents the same
 * way. They read name, size, time and type, open a stream or take the local file for content, and
 * recurse through listChildren for folders.
 */
package archive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * One file or folder to be written into an archive: a local file (FileNode) or a document
 * (DocumentNode). Roots are left out by the compressors.
 */
public interface ArchiveEntry {
    String name();

    long length();

    long lastModifiedTime();

    boolean isDirectory();

    boolean isRoot() throws FileNotFoundException;

    /** The local file behind the entry, or null when it must be read through openInputStream. */
    File getFile();

    InputStream openInputStream() throws FileNotFoundException;

    List<ArchiveEntry> listChildren() throws FileNotFoundException;
}
