/*
 * Fixes every listener setting except the port, connection settings and idle timeout: the null
 * address and the false and null arguments give no bind address, no implicit SSL and no SSL setup.
 */
package client;

import config.ConnectionSettings;

import org.apache.ftpserver.ipfilter.SessionFilter;
import org.apache.ftpserver.listener.nio.NioListener;

/**
 * The listening socket of the device's FTP server (an Apache FtpServer NIO listener on every
 * interface), built by netconfig.ClientFactory.
 */
public final class ClientConnection extends NioListener {

    public ClientConnection(int port, ConnectionSettings settings, int idleTimeout) {
        // The cast fixes the null's type, so the call matches the constructor that takes a
        // SessionFilter.
        super(null, port, false, null, settings, idleTimeout, (SessionFilter) null);
    }
}
