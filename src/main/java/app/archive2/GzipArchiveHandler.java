package app.archive2;

import app.support.SupportUtils;

import archive.Decompressor;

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
    public Decompressor createExtractor() {
        return new SupportUtils();
    }

    @Override
    public DocumentFileResolver createEntryFile(DocumentFile outDir, DocumentFile rarFile) {
        rk.h_2.e(rarFile, "archiveDocumentFile");
        return new GzipEntryFile(outDir, rarFile);
    }
}
