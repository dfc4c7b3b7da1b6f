package app.net.ftp;

/**
 * A pooled FTP client that goes back to FtpFileSystem's pool, or is closed and dropped.
 */
public interface PoolReleasable {

    /** drop: close the connection instead of returning it to the pool. */
    void release(boolean drop);
}
