/*
 * Listener-side connection endpoint exposing its port, protocol, settings and shutdown.
 */
package netconfig;

import config.ConnectionSettings;
import config.ListItem;

import protocol.Protocol;

public interface Connector
{

	void setListener(ListItem listener);
	int getPort();
	Protocol getProtocol();
	ConnectionSettings getSettings();
	void stop();
}
