/*
 * Checked exception carrying a message, thrown for copying into subdirectories.
 */
package app.filetask;

public final class SubDirectoryException extends Exception {
    public SubDirectoryException(String message) {
        super(message);
    }
}
