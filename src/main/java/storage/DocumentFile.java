/*
 * Defines a handle for a file or document with two implementations, which fromUri picks by URI
 * scheme: file: URIs and Files become RawDocumentFile, and anything else becomes
 * ContentDocumentFile. Each handle records the handle it was listed or created from as its parent;
 * handles built by the factories have none. listFiles(Map) is the one listing step, and the other
 * listing and lookup methods are built on it.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's own document handle, like androidx DocumentFile but able to pass query parameters
 * (such as "include_hide") to the provider when listing children. A file URI or a File gives a
 * {@link RawDocumentFile}; a content URI gives a {@link ContentDocumentFile}.
 */
public abstract class DocumentFile {
    public final DocumentFile parent;

    protected DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public static DocumentFile fromFile(File file) {
        return new RawDocumentFile(null, file);
    }

    public static DocumentFile fromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return fromFile(new File(uri.getPath()));
        }
        return new ContentDocumentFile(null, context, uri);
    }

    public abstract Uri getUri();

    public abstract String getName();

    public abstract String getType();

    public DocumentFile getParentFile() {
        return parent;
    }

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract long lastModified();

    public abstract long length();

    public abstract boolean exists();

    public abstract boolean delete();

    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract DocumentFile createDirectory(String displayName);

    /** Children, with extra query parameters for the provider (ignored for plain files). */
    public abstract DocumentFile[] listFiles(Map<String, String> params);

    public DocumentFile[] listFiles() {
        return listFiles(Collections.emptyMap());
    }

    /**
     * Arrays.asList gives a fixed-size list over the array, so adding or removing throws.
     */
    public List<DocumentFile> queryChildren(Map<String, String> params) {
        return Arrays.asList(listFiles(params));
    }

    public DocumentFile findFile(String displayName) {
        // Lists every child and asks each for its name, which costs one query per child for
        // content documents. The first exact, case-sensitive match wins, and a child with no name
        // never matches.
        for (DocumentFile child : listFiles()) {
            if (displayName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }
}
