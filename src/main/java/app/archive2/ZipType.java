/*
 * Describes the zip archive format by its MIME type and extension, and supplies a new
 * ZipCompressor each time an extractor is requested.
 */
package app.archive2;

import zipcompress.ZipCompressor;

public final class ZipType extends ArchiveHandler {
    @Override
    public final String mimeType() {
        return "application/zip";
    }

    @Override
    public final String extension() {
        return "zip";
    }

    @Override
    public final archive.ArchiveHandler createExtractor() {
        return new ZipCompressor();
    }
}
