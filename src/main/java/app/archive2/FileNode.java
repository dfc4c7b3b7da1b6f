/*
 * Presents a plain java.io.File as an ArchiveEntry. Every method reads the file system on each
 * call, and nothing is cached.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import archive.ArchiveEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileNode implements ArchiveEntry {
    public final File file;

    public FileNode(File file) {
        this.file = file;
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        // Each call opens a new stream that the caller must close.
        return new FileInputStream(this.file);
    }

    @Override
    public List<ArchiveEntry> listChildren() {
        // listFiles gives null when the file is not a directory or cannot be read; that case
        // becomes an empty list.
        File[] listFiles = this.file.listFiles();
        if (listFiles != null) {
            Collection arrayList = new ArrayList(listFiles.length);
            for (File child : listFiles) {
                Intrinsics.checkNotNullExpressionValue(child, "it");
                arrayList.add(new FileNode(child));
            }
            return (List) arrayList;
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    @Override
    public File getFile() {
        // Readers can use this file directly rather than a stream.
        return this.file;
    }

    @Override
    public boolean isRoot() {
        // Entries built from files are never treated as root.
        return false;
    }

    @Override
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    @Override
    public long lastModifiedTime() {
        return this.file.lastModified();
    }

    @Override
    public long length() {
        return this.file.length();
    }

    @Override
    public String name() {
        String name = this.file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        return name;
    }
}
