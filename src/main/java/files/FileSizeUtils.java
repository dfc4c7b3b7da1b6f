/*
 * Walks a file tree recursively and sums the byte lengths, then leaves display to
 * FileSizeFormatter.
 */
package files;

import java.io.File;

import format.FileSizeFormatter;

/**
 * Sizes of an app's files for the app-info screen.
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** The size of a file, or the total of every file under a folder. */
    public static long calculateSize(File file) {
        // A path that does not exist is not a directory, and File.length returns 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null for an unreadable folder; its contents then count as zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += calculateSize(child);
            }
        }
        return total;
    }

    /** A byte count as readable text, such as "12.3 MB". */
    public static String formatSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }
}
