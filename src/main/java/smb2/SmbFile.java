/*
 * Represents one entry on an SMB server: the server root, a share, or a file or folder in a share.
 * Each constructor reads the directory flag, size and last-write time from a different kind of SMB
 * library result, and all of them fill the same private fields.
 */
package smb2;

import com.hierynomus.msdtyp.FileTime;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

import net.zalneren.RemoteFile;

import netshare.ShareEntry;

/**
 * One entry on an SMB server: the server root, a share, or a file or folder inside a share.
 */
public final class SmbFile extends RemoteFile {
    /**
     * The server port, kept with the host and user so the entry can be reached again.
     */
    public final int port;
    public final boolean directory;
    public final long length;
    /**
     * Milliseconds since the epoch, or 0 when unknown.
     */
    public final long lastModified;

    private SmbFile(String path, String host, int port, String username, boolean directory, long length, long lastModified) {
        super(path, host, username);
        this.port = port;
        this.directory = directory;
        this.length = length;
        this.lastModified = lastModified;
    }

    /** The server root "/" of root ("server" or "server/share"). */
    public SmbFile(String root, int port, String username) {
        // The root is always the path "/", a directory with size and time 0.
        this("/", root, port, username, true, 0L, 0L);
    }

    public SmbFile(String path, String host, int port, String username, FileAllInformation info) {
        // Reads the directory flag and end-of-file size from the standard information, and the
        // last-write time from the basic information.
        this(path, host, port, username, info.getStandardInformation().isDirectory(),
                info.getStandardInformation().getEndOfFile(), millis(info.getBasicInformation().getLastWriteTime()));
    }

    public SmbFile(String path, String host, int port, String username, ShareEntry share) {
        // A share is always treated as a directory with size and time 0.
        this(path, host, port, username, true, 0L, 0L);
    }

    public SmbFile(String path, String host, int port, String username, FileIdBothDirectoryInformation info) {
        // Checks the directory attribute bit, so an entry whose attributes include that bit counts
        // as a folder even when other bits are set.
        this(path, host, port, username,
                (info.getFileAttributes() & FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0,
                info.getEndOfFile(), millis(info.getLastWriteTime()));
    }

    private static long millis(FileTime time) {
        // A missing time becomes 0 instead of throwing.
        return time != null ? time.toEpochMillis() : 0L;
    }

    @Override
    public String getScheme() {
        return "smb";
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }
}
