package app.filetask;

/**
 * Running count of the files a copy or move task has handled.
 */
public final class FileCounter {
}
