/*
 * An FtpFileSystem for FTPS servers that differs only in reporting "ftps" as its protocol.
 */
package app.net.ftp;

/**
 * FTP over explicit TLS to one saved server: NetworkConnection builds it for the "ftps" scheme.
 */
public final class FtpsClient extends FtpFileSystem {

    public FtpsClient(int port, String host, String username, String password, String encoding) {
        super(port, host, username, password, encoding);
    }

    @Override
    public String getProtocol() {
        return "ftps";
    }
}
