/*
 * Interface for remote file operations that NetworkConnection's WebDAV, FTP, FTPS and SMB clients
 * implement. It covers deleting, listing, lookup by path, opening streams at a byte offset,
 * creating, renaming and moving, and every method may throw IOException. openInputStream takes a
 * name and a parent separately. DEFAULT_FLAGS comes from initDefaultFlags, which returns 0.
 */
package net.zalneren;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileSystemClient {

    boolean deleteFile(String path) throws IOException;

    boolean isDirectory(String path) throws IOException;

    RemoteFile[] listFiles(String path) throws IOException;

    RemoteFile getFile(String path, String host) throws IOException;

    InputStream openInputStream(String fileName, long offset, String parent) throws IOException;

    OutputStream openOutputStream(String path, long offset) throws IOException;

    /** Gives the entry at path the new bare name, in the same parent. */
    boolean renameFile(String path, String name) throws IOException;

    boolean createFile(String parent, String name, boolean isDirectory) throws IOException;

    boolean moveFile(String source, String target) throws IOException;

    int DEFAULT_FLAGS = initDefaultFlags();

    static int initDefaultFlags() {
        return 0;
    }
}
