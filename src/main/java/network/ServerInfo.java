/*
 * A discovered server whose equals and hashCode use only port, scheme and host, so changing the
 * mutable name and type does not disturb its place in a set or map.
 */
package network;

import java.util.Objects;

/**
 * A file server found on the LAN: protocol (scheme), address and port, with its announced name.
 * Two entries are the same server when scheme, host and port match.
 */
public final class ServerInfo {
    public final int port;
    public final String scheme;
    public final String host;
    /**
     * Not part of equals, so a server that announces a new name stays the same entry.
     */
    public String name;
    /** "client": a server this device connects to. */
    public String type;

    public ServerInfo(int port, String scheme, String host) {
        this.port = port;
        this.scheme = scheme;
        this.host = host;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ServerInfo)) return false;
        ServerInfo server = (ServerInfo) other;
        return port == server.port && Objects.equals(scheme, server.scheme) && Objects.equals(host, server.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(port, scheme, host);
    }
}
