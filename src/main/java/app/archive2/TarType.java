/*
 * Describes the tar archive format by its MIME type and extension, and supplies a new
 * StreamArchiveHandler each time an extractor is requested.
 */
package app.archive2;

import zipcompress.StreamArchiveHandler;

public final class TarType extends ArchiveHandler {
    @Override
    public final String mimeType() {
        return "application/tar";
    }

    @Override
    public final String extension() {
        return "tar";
    }

    @Override
    public final archive.ArchiveHandler createExtractor() {
        return new StreamArchiveHandler();
    }
}
