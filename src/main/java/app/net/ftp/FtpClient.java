/*
 * Adds nothing to FtpFileSystem but the protocol name "ftp"; the constructor arguments pass
 * straight through.
 */
package app.net.ftp;

/**
 * Plain FTP connection to one saved server: NetworkConnection builds it for the "ftp" scheme.
 */
public final class FtpClient extends FtpFileSystem {

    public FtpClient(int port, String host, String username, String password, String encoding) {
        super(port, host, username, password, encoding);
    }

    @Override
    public String getProtocol() {
        return "ftp";
    }
}
