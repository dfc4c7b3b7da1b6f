/*
 * Writable archive formats, each with its file extension and whether its writer accepts a password
 * and a compression level.
 */
package archive;

/**
 * Archive formats that can be written, in the order of the format spinner (R.array.compress_formats);
 * CompressTask picks the handler by this order.
 */
public enum CompressFormat {
    /**
     * Only Zip takes a password and a level; 7z and gz take neither.
     */
    Zip("zip", true, true),
    SevenZip("7z", false, false),
    Gzip("gz", false, false);

    public final String extension;
    public final boolean supportsPassword;
    public final boolean supportsLevel;

    CompressFormat(String extension, boolean supportsPassword, boolean supportsLevel) {
        this.extension = extension;
        this.supportsPassword = supportsPassword;
        this.supportsLevel = supportsLevel;
    }
}
