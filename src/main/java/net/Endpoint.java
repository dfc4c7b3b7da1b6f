/*
 * Immutable once built: all three fields are final and set only by the constructor.
 */
package net;

/** Where a request goes: protocol, host and port. */
public final class Endpoint {
    public final String protocol;
    public final String host;
    public final int port;

    public Endpoint(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }
}
