package app.archive;

import app.archive2.ArchiveHandler;

import zipcompress.StreamArchiveHandler;

/**
 * The extractor for archives whose extension names no known format: the format is detected from
 * the content.
 */
public final class DetectedArchiveType extends ArchiveHandler {
    @Override
    public archive.ArchiveHandler createExtractor() {
        return new StreamArchiveHandler();
    }

    @Override
    public String extension() {
        return "";
    }

    @Override
    public String mimeType() {
        return "application/octet-stream";
    }
}
