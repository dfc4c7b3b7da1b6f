/*
 * Extracts an archive document into a new folder under an output directory. extract takes the
 * archive name minus its last extension, adds a counter suffix until no existing entry matches,
 * creates that folder, and hands a stream opener, the local copy, a resolver rooted at the folder,
 * the cancel signal and the listener to the extractor from createExtractor. Subclasses supply the
 * extractor, extension and mime type, and may replace the resolver through createEntryFile.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import app.files.FileUtils;

import archive.ArchiveExtractor;

import archive.UncompressProgressListener;

import storage.DocumentFile;

import androidx.core.os.CancellationSignal;

import java.io.File;

public abstract class ArchiveHandler implements ArchiveExtractor {
    public abstract archive.ArchiveHandler createExtractor();

    /**
     * Default resolver places every entry under outDir; the archive document is only null-checked
     * here, for subclasses that need it.
     */
    public DocumentFileResolver createEntryFile(DocumentFile outDir, DocumentFile rarFile) {
        Intrinsics.checkNotNullParameter(rarFile, "archiveDocumentFile");
        return new DocumentFileResolver(outDir);
    }

    public abstract String extension();

    public abstract String mimeType();

    @Override
    public final boolean extract(DocumentFile archiveFile, File localFile, DocumentFile outputDir, CancellationSignal signal, UncompressProgressListener callback) {
        Intrinsics.checkNotNullParameter(archiveFile, "archiveDocumentFile");
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // Only wraps the two possible sources; no stream is opened at this point.
            OpenInputStreamLambda openInputStream = new OpenInputStreamLambda(archiveFile, localFile);

            String archiveName = FileUtils.removeLastExtension(archiveFile.getName());
            int i = 1;
            String rootDirName = archiveName;

            // Example: if the trimmed name is "photos" and "photos" exists, it tries "photos(1)",
            // then "photos(2)", stopping at the first name not reported as existing.
            while (true) {
                DocumentFile existing = outputDir.findFile(rootDirName);
                if (!(existing != null && existing.exists())) {
                    break;
                }
                rootDirName = archiveName + "(" + i + ")";
                i++;
            }

            DocumentFile path = outputDir.createDirectory(rootDirName);
            // A null directory means creation failed, so the extractor is never started.
            if (path == null) {
                return false;
            }
            return createExtractor().uncompress(openInputStream, localFile, createEntryFile(path, archiveFile), signal, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
