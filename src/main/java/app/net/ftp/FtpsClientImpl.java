/*
 * A pooled FTPS client that keeps its pool key and pool entry. With them, release can put it back
 * in the pool, or disconnect it when the connection must not be reused.
 */
package app.net.ftp;

import org.apache.commons.net.ftp.FTPSClient;

/**
 * FTPS (explicit TLS) client kept in FtpFileSystem's pool under its pool key.
 */
public final class FtpsClientImpl extends FTPSClient implements PoolReleasable {
    public final String poolKey;
    public final FtpFileSystem.PooledClient pooledClient;

    public FtpsClientImpl(String poolKey, FtpFileSystem.PooledClient pooledClient) {
        this.poolKey = poolKey;
        this.pooledClient = pooledClient;
    }

    /**
     * FtpFileSystem sets binary mode right after a successful login; the data channel is protected
     * (PBSZ 0, PROT P) at that moment too, as FTPS servers require before any transfer.
     */
    @Override
    public boolean setFileType(int fileType) throws java.io.IOException {
        // PBSZ has to come before PROT, so the two run in this order on every setFileType call.
        execPBSZ(0);
        execPROT("P");
        return super.setFileType(fileType);
    }

    @Override
    public void release(boolean drop) {
        // A kept client goes back under the same key it was taken with, still connected.
        if (!drop) {
            FtpFileSystem.returnClient(poolKey, pooledClient);
            return;
        }
        try {
            // Disconnect errors are swallowed so that release never throws from a close or finally
            // block. A dropped client is not returned to the pool.
            if (isConnected()) disconnect();
        } catch (Exception ignored) {
        }
    }
}
