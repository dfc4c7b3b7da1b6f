/*
 * Opens the output stream for a new archive when invoked. In document mode it looks up a parent by
 * id, picks a free name from fileName and the handler's extension, creates the document with the
 * handler's mime type, and opens it. Otherwise it opens a FileOutputStream on the given file.
 * Failures leave invoke unchecked through sneakyThrow.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import com.zenvevan.file.manager.FileApp;

import app.files.FileUtils;

import docids.DocumentIds;

import storage.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class OpenOutputLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Selects document output when true, and plain-file output when false.
     */
    public final boolean toDocument;
    public final ArchiveHandler handler;
    /**
     * Used as the document id of the target parent directory, not as a pattern.
     */
    public final String fileNamePattern;
    public final String fileName;
    public final File file;

    public OpenOutputLambda(boolean toDocument, ArchiveHandler archiveCreator, String fileNamePattern, String fileName, File file) {
        super(0);
        this.toDocument = toDocument;
        this.handler = archiveCreator;
        this.fileNamePattern = fileNamePattern;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        try {
            if (this.toDocument) {
                String parentId = this.fileNamePattern;
                DocumentFile parent = FileApp.instance.documentResolver.getDocumentFile((File) null, parentId);
                String removeLastExtension = FileUtils.removeLastExtension(this.fileName);
                int i = 1;

                // Example: fileName "report.pdf" with extension "gz" tries "report.gz", then
                // "report(1).gz", "report(2).gz" and so on until no existing entry has that name.
                String newFileName = removeLastExtension + "." + this.handler.extension();
                while (true) {
                    boolean exists = false;
                    // With no parent, the name is never taken, so the loop ends at once and the
                    // FileNotFoundException below is thrown.
                    if (parent != null) {
                        DocumentFile existing = parent.findFile(newFileName);
                        if (existing != null && existing.exists()) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        break;
                    }
                    newFileName = removeLastExtension + "(" + i + ")." + this.handler.extension();
                    i++;
                }
                if (parent != null) {
                    DocumentFile created = parent.createFile(this.handler.mimeType(), newFileName);
                    if (created != null) {
                        return DocumentIds.openOutputStream(created.getUri(), 0L);
                    }
                }
                // Reached when the parent is missing or the document could not be created.
                throw new FileNotFoundException();
            }
            File file = this.file;
            // Plain-file mode needs a file; null fails here.
            Intrinsics.checkNotNull(file);
            // FileOutputStream truncates an existing file of that name.
            return new FileOutputStream(file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
