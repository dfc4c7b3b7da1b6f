/*
 * Resolves entry paths for gzip extraction. An empty path without mkdir is turned into a file
 * named after the archive minus its last extension, with a mime type taken from the remaining
 * extension. Every other path is resolved as usual.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import app.files.FileUtils;

import app.files.MimeTypes;

import app.filemanager.util.FilePathUtils;

import archive.OutOfBaseDirException;

import storage.DocumentFile;

import java.io.FileNotFoundException;

public final class GzipEntryFile extends DocumentFileResolver {
    public final DocumentFile archiveDocumentFile;

    public GzipEntryFile(DocumentFile documentFile, DocumentFile archiveDocumentFile) {
        super(documentFile);
        this.archiveDocumentFile = archiveDocumentFile;
    }

    @Override
    public DocumentFileWrapper resolve(String filePath, String mimeType, boolean mkdir) throws OutOfBaseDirException, FileNotFoundException {
        Intrinsics.checkNotNullParameter(filePath, "path");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // A non-empty path, or any directory request, is resolved the ordinary way.
        if (!(filePath.length() == 0) || mkdir) {
            return super.resolve(filePath, mimeType, mkdir);
        }
        // an empty file path names the archive itself without its extension
        String name = this.archiveDocumentFile.getName();
        if (name != null) {
            // Example: "notes.txt.gz" gives "notes.txt", whose "txt" extension drives the mime
            // lookup; an unknown extension falls back to application/octet-stream.
            String newName = FileUtils.removeLastExtension(name);
            Intrinsics.checkNotNullExpressionValue(newName, "nameWithoutGz");
            String newMimeType = MimeTypes.getMimeType(FilePathUtils.getExtension(newName));
            if (newMimeType == null) {
                newMimeType = "application/octet-stream";
            }
            // mkdir is false here, so the single segment is created as a file in the root.
            return super.resolve(newName, newMimeType, false);
        }
        // Without an archive name there is nothing to name the output after.
        throw new FileNotFoundException();
    }
}
