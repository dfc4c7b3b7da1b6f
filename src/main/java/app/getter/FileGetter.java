/*
 * Resolves a document id to a File only when that path exists, in the form of a Kotlin function
 * value.
 */
package app.getter;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Maps a local storage document id to its existing file; ids inside an archive and ids without a
 * file give null, so the archive tasks fall back to the document.
 */
public final class FileGetter implements Function1<String, File> {
    @Override
    public File invoke(String docId) {
        // An id containing a NUL character is rejected before any path lookup.
        if (docId == null || docId.indexOf('\0') >= 0) return null;
        String path = ExternalStorageProvider.getPathFromDocumentId(docId);
        File file = path == null ? null : new File(path);
        // A path that no longer exists also gives null.
        return file != null && file.exists() ? file : null;
    }
}
