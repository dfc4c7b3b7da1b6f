/*
 * Wraps an optional commons-net FTPFile listing entry together with the connection details.
 * Without an entry it stands for the root and reports a directory with length 0 and time 0.
 */
package app.net.ftp;

import net.zalneren.RemoteFile;

import org.apache.commons.net.ftp.FTPFile;

/**
 * One entry of an FTP listing, or the server root when built without a listing entry.
 */
public final class FtpFile extends RemoteFile {
    public final int port;
    public final String protocol;
    public final FTPFile entry;

    public FtpFile(String path, String host, int port, String username, String protocol, FTPFile entry) {
        super(path, host, username);
        this.port = port;
        this.protocol = protocol;
        this.entry = entry;
    }

    /** The server root ("/") of host. */
    public FtpFile(int port, String host, String username, String protocol) {
        this("/", host, port, username, protocol, null);
    }

    @Override
    public String getScheme() {
        return protocol;
    }

    public String getName() {
        // Without an entry, the name comes from RemoteFile's getFileName.
        return entry != null ? entry.getName() : getFileName();
    }

    @Override
    public long getLength() {
        return entry != null ? entry.getSize() : 0L;
    }

    @Override
    public long getLastModified() {
        // A listing entry may carry no timestamp; 0 is returned then.
        return entry != null && entry.getTimestamp() != null ? entry.getTimestamp().getTimeInMillis() : 0L;
    }

    @Override
    public boolean isDirectory() {
        // A null entry counts as a directory, which matches the root case.
        return entry == null || entry.isDirectory();
    }
}
