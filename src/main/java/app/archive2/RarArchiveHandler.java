package app.archive2;

import archive.Decompressor;

import external.ExternalAppUtils;

/**
 * Handles .rar archives; extraction is delegated to ExternalAppUtils.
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
    public Decompressor createExtractor() {
        return new ExternalAppUtils();
    }
}
