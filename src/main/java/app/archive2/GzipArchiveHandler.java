/*
 * Handles gzip archives: it supplies the "gz" extension, a gzip mime type and a SupportUtils
 * extractor per call. It also replaces the resolver with one that can name the single output after
 * the archive.
 */
package app.archive2;

import kotlin.jvm.internal.Intrinsics;
import app.support.SupportUtils;

import storage.DocumentFile;

public final class GzipArchiveHandler extends ArchiveHandler {
    @Override
    public String extension() {
        return "gz";
    }

    @Override
    public String mimeType() {
        return "application/gzip";
    }

    @Override
    public archive.ArchiveHandler createExtractor() {
        return new SupportUtils();
    }

    @Override
    public DocumentFileResolver createEntryFile(DocumentFile outDir, DocumentFile rarFile) {
        Intrinsics.checkNotNullParameter(rarFile, "archiveDocumentFile");
        // The archive document is kept so an empty entry path can be named from it.
        return new GzipEntryFile(outDir, rarFile);
    }
}
