/*
 * Builds FTP client connections from default settings. The constructor reads the defaults, fixes
 * port 21 and a timeout of 300, and checks that the loopback address resolves. Each create call
 * repeats that check, then returns a new connection that shares this factory's settings object.
 */
package netconfig;

import org.apache.ftpserver.FtpServerConfigurationException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import defaults.SettingsDefaults;

import config.ConnectionSettings;

import client.ClientConnection;

public final class ClientFactory
{
	public int port;
	public ConnectionSettings settings;
	public int timeout;

	public ClientFactory()
	{
		SettingsDefaults settings = new SettingsDefaults();
		port = 21;
		try
		{
			// With a null argument, getByName returns the loopback address; a lookup failure
			// becomes a configuration exception.
			InetAddress.getByName(null);
			InetAddress.getByName(null);
		}
		catch(UnknownHostException e)
		{
			throw new FtpServerConfigurationException("Unknown host", e);
		}
		// Only idle time, active mode and passive ports are taken from the defaults.
		this.settings = new ConnectionSettings(settings.idleTime, settings.activeMode, settings.passivePorts);
		timeout = 300;
	}

	public final ClientConnection create()
	{
		try
		{
			InetAddress.getByName(null);
		}
		catch(UnknownHostException e)
		{
			throw new FtpServerConfigurationException("Unknown host", e);
		}
		// Later changes to port, settings or timeout affect only connections created afterwards.
		ClientConnection conn = new ClientConnection(port, settings, timeout);
		return conn;
	}
}
