/*
 * Wraps a found server with the listener its row reports taps to; the server sits in a Payload so
 * that a row holding no server can still exist.
 */
package items;

import network.ServerInfo;

/**
 * One row of the LAN scan list: a found server, and who is told when it is tapped.
 */
public final class ServerEntryItem {
    /** Told when a server row is tapped. */
    public interface Listener {
        void onServerSelected(ServerInfo server);
    }

    /** The row's content. */
    public static final class Payload {
        public final Object value;

        public Payload(Object value) {
            this.value = value;
        }
    }

    private final Payload payload;
    public final Listener listener;

    public ServerEntryItem(ServerInfo server, Listener listener) {
        // A null server gives a payload with no value, which isEmptyItem reports as a placeholder
        // row.
        this.payload = new Payload(server);
        this.listener = listener;
    }

    /** A placeholder row carries no server. */
    public boolean isEmptyItem() {
        return payload.value == null;
    }

    public Payload payload() {
        return payload;
    }
}
