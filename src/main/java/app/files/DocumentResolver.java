/*
 * Resolves a local storage document to a DocumentFile. A file the caller already holds takes
 * priority over the path looked up from the document id.
 */
package app.files;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import storage.DocumentFile;

import java.io.File;

/**
 * Turns a document id of the local storage provider (with its file when the caller has it) into a
 * {@link DocumentFile}; FileApp holds one as documentResolver.
 */
public final class DocumentResolver {
    /** The document for file, else for the path behind docId; null when neither names one. */
    public DocumentFile getDocumentFile(File file, String docId) {
        // The id is consulted only when no file was given. An id with no path leaves file null, so
        // the method returns null.
        if (file == null && docId != null) {
            String path = ExternalStorageProvider.getPathFromDocumentId(docId);
            if (path != null) file = new File(path);
        }
        return file == null ? null : DocumentFile.fromFile(file);
    }
}
