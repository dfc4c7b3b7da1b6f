/*
 * Describes the 7z archive format by its MIME type and file extension, and supplies a new
 * SevenZipHandler each time an extractor is requested.
 */
package app.archive2;

import zipcompress.SevenZipHandler;

public final class SevenZipType extends ArchiveHandler {
    @Override
    public final String mimeType() {
        return "application/x-7z-compressed";
    }

    @Override
    public final String extension() {
        return "7z";
    }

    @Override
    public final archive.ArchiveHandler createExtractor() {
        return new SevenZipHandler();
    }
}
