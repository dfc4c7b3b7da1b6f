/*
 * Serializable value naming a peer by host string, resolved address and port. All three fields are
 * final and set once in the constructor.
 */
package com.zenvevan.file.manager.transfer.model;

import java.io.Serializable;
import java.net.InetAddress;

public final class PeerAddress implements Serializable {

    public final String host;
    public final InetAddress address;
    public final int port;

    public PeerAddress(String host, InetAddress address, int port) {
        this.host = host;
        this.address = address;
        this.port = port;
    }
}
