/*
 * Read-only attributes that a listing reads; implementers supply size, modification time and the
 * folder flag, and may override isValid.
 */
package vfs;

/**
 * A file seen through a remote or cloud file system: what a listing row needs to know about it.
 */
public interface FileObject {

    long getLength();

    long getLastModified();

    boolean isDirectory();

    /** Whether the entry may be written, moved and renamed; true unless an implementation says otherwise. */
    default boolean isValid() {
        return true;
    }
}
