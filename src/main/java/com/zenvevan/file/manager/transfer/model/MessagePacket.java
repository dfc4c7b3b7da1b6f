/*
 * Holds one framed message as a little-endian ByteBuffer: a 4-byte length, a type byte, then the
 * payload.
 */
package com.zenvevan.file.manager.transfer.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MessagePacket {

    public int type;
    public ByteBuffer buffer;

    public boolean complete = false;

    public MessagePacket() {
        // Five bytes fit exactly the length field and the type byte, with no room for a payload.
        buffer = ByteBuffer.allocate(5);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public MessagePacket(int type, byte[] payload) {
        this(type, payload, payload == null ? 0 : payload.length);
    }

    public MessagePacket(int type, byte[] payload, int payloadLength) {
        buffer = ByteBuffer.allocate(5 + payloadLength);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The length counts the type byte as well: a 3-byte payload gives a length field of 4 in
        // an 8-byte buffer.
        buffer.putInt(1 + payloadLength).put((byte) type);
        if (payload != null) buffer.put(payload, 0, payloadLength);
        ((Buffer) buffer).flip();
    }
}
