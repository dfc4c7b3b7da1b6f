/*
 * A file-like entry exposing name, size, modification time and directory flag, with refresh and
 * delete.
 */
package dalretec;

public interface FileEntry {
    void delete();

    boolean exists();

    long getLastModified();

    String getName();

    long getSize();

    boolean isDirectory();

    void refresh();

    void setLastModified(long time);
}
