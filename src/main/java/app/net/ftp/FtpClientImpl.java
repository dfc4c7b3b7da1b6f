/*
 * An FTPClient that knows its pool slot, so release can either hand it back or close it.
 */
package app.net.ftp;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Plain FTP client kept in FtpFileSystem's pool under its pool key.
 */
public final class FtpClientImpl extends FTPClient implements PoolReleasable {
    public final String poolKey;
    public final FtpFileSystem.PooledClient pooledClient;

    public FtpClientImpl(String poolKey, FtpFileSystem.PooledClient pooledClient) {
        this.poolKey = poolKey;
        this.pooledClient = pooledClient;
    }

    @Override
    public void release(boolean drop) {
        if (!drop) {
            // release(false) hands pooledClient back through FtpFileSystem.returnClient under
            // poolKey, with the connection left as it is.
            FtpFileSystem.returnClient(poolKey, pooledClient);
            return;
        }
        try {
            // Dropping the client disconnects it; errors are swallowed because the client is
            // discarded either way.
            if (isConnected()) disconnect();
        } catch (Exception ignored) {
        }
    }
}
