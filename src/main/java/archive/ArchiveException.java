/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package archive;

/**
 * An archive that cannot be read or written.
 */
public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
