/*
 * Fixes the FTP server's data-connection options from three values and leaves the rest at fixed
 * settings.
 */
package config;

import org.apache.ftpserver.impl.DefaultDataConnectionConfiguration;
import org.apache.ftpserver.impl.PassivePorts;

/**
 * Data-connection settings of the device's FTP server, as Apache FtpServer reads them: idle time,
 * whether active mode is allowed, and the passive port range ("0" lets the system pick).
 */
public final class ConnectionSettings extends DefaultDataConnectionConfiguration {

    public ConnectionSettings(int idleTime, boolean activeMode, String passivePorts) {
        // The port string is parsed by PassivePorts; the other null, 0 and false arguments leave
        // the library's remaining options off or unset.
        super(idleTime, null, activeMode, false, null, 0, null, new PassivePorts(passivePorts, true), null, false, false);
    }
}
