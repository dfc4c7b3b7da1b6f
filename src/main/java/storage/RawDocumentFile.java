/*
 * Implements DocumentFile on java.io.File. Properties come straight from the file system and types
 * from the extension through MimeTypeMap. Listing wraps each entry of the folder as a child whose
 * parent is this handle. Creating and deleting work directly on disk, and deletion empties folders
 * before removing them.
 */
package storage;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * A document backed by a plain file; {@link #file} is open to handlers that work on files directly.
 */
public final class RawDocumentFile extends DocumentFile {
    public final File file;

    public RawDocumentFile(DocumentFile parent, File file) {
        super(parent);
        this.file = file;
    }

    @Override
    public DocumentFile getParentFile() {
        // A handle made by the factories has no recorded parent, so one is built from the path,
        // itself without a parent. At the file-system root there is none.
        if (parent != null) return parent;
        File up = file.getParentFile();
        return up == null ? null : new RawDocumentFile(null, up);
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getType() {
        if (file.isDirectory()) return null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The text after the last dot is lower-cased before lookup, so "Photo.JPG" is looked up as
        // "jpg" and "a.tar.gz" as "gz". No dot, or an unknown extension, gives
        // application/octet-stream.
        String mime = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean delete() {
        // The contents go first because File.delete fails on a folder that is not empty. Failures
        // inside are ignored, and only the final delete decides the result.
        deleteContents(file);
        return file.delete();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // Like the platform providers, a generic binary type adds no extension to the name; nor
        // does a name that has one already (gamma.log stays gamma.log).
        if (ext != null && !"application/octet-stream".equals(mimeType) && displayName.lastIndexOf('.') < 0) {
            // For example, "text/plain" with "notes" gives "notes.txt".
            displayName += "." + ext;
        }
        File target = new File(file, displayName);
        try {
            // If a file of that name exists, createNewFile returns false and a handle to the
            // existing file is still returned; only an IOException gives null.
            target.createNewFile();
            return new RawDocumentFile(this, target);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        File target = new File(file, displayName);
        // An existing folder of that name counts as success.
        return target.isDirectory() || target.mkdir() ? new RawDocumentFile(this, target) : null;
    }

    @Override
    public DocumentFile[] listFiles(Map<String, String> params) {
        File[] files = file.listFiles();
        // A missing or unreadable folder lists as empty; params play no part here.
        if (files == null) return new DocumentFile[0];
        DocumentFile[] result = new DocumentFile[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = new RawDocumentFile(this, files[i]);
        }
        return result;
    }
}
