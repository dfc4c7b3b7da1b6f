/*
 * Gives the rar extension and mime type and a new RarHandler for each extraction, keeping the
 * inherited folder creation and default resolver.
 */
package app.archive2;

import zipcompress.RarHandler;

/**
 * Handles .rar archives; extraction is delegated to RarHandler.
 */
public final class RarArchiveHandler extends ArchiveHandler {
    @Override
    public String extension() {
        return "rar";
    }

    @Override
    public String mimeType() {
        return "application/rar";
    }

    @Override
    public archive.ArchiveHandler createExtractor() {
        return new RarHandler();
    }
}
