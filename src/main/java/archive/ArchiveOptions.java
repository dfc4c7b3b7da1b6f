/*
 * Immutable settings for an archive writer; both fields are fixed once the constructor returns.
 */
package archive;

/**
 * Password (null or empty for none) and level for writing an archive.
 */
public final class ArchiveOptions {
    public final String password;
    public final CompressLevel level;

    public ArchiveOptions(String password, CompressLevel level) {
        this.password = password;
        this.level = level;
    }
}
