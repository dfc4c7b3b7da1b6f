package app.signing;

import app.crypto.ByteSink;
import app.crypto.CryptoException;
import app.crypto.CryptoProvider;
import app.io.Buffer;
import app.packet.PacketBuffer;
import app.packet.PacketHeader;
import app.protocol.Connection;
import app.protocol.ProtocolHeader;
import app.protocol.ProtocolPacket;

/**
 * Wraps outgoing packets so every byte they write is also fed to a MAC built from algorithm and
 * key. The MAC result is then stored in the written header.
 */
public final class MessageSigner {
    public String algorithm;
    public byte[] key;
    public Connection connection;
    public CryptoProvider macFactory;

    public MessageSigner(Connection connection, CryptoProvider macFactory) {
        this.connection = connection;
        this.macFactory = macFactory;
    }

    /**
     * Header, size, unwrap and toString pass straight through to the wrapped packet; only writing
     * changes.
     */
    public final class SigningInterceptor extends ProtocolPacket {
        public final ProtocolPacket next;

        public SigningInterceptor(ProtocolPacket next) {
            this.next = next;
        }

        @Override
        public final void writeTo(PacketBuffer out) {
            write(out);
        }

        @Override
        public final PacketHeader getHeader() {
            return next.getHeader();
        }

        @Override
        public final int getSize() {
            return next.getSize();
        }

        @Override
        public final ProtocolPacket unwrap() {
            return next.unwrap();
        }

        @Override
        public final void write(PacketBuffer out) {
            try {
                // mark the header as signed
                ((ProtocolHeader) next.getHeader()).flags |= 8L;
                // This is captured before writing, so the signature offset is counted from where
                // this packet's header starts in out.data.
                int sigStart = out.writePosition;
                SigningOutputStream signingStream = new SigningOutputStream(out);
                // The wrapped packet writes through the signing stream, so each byte reaches both
                // the MAC and out.
                next.write(signingStream);
                // the 16-byte signature goes 48 bytes into the written header
                byte[] sig = signingStream.mac.toByteArray();
                // This overwrites bytes that were already written and already fed to the MAC.
                // arraycopy throws if sig is shorter than 16 bytes.
                System.arraycopy(sig, 0, out.data, sigStart + 48, 16);
            } catch (CryptoException error) {
                // The checked crypto failure is rethrown unchecked because write cannot declare
                // it.
                throw new IllegalStateException(error);
            }
        }

        @Override
        public final String toString() {
            return next.toString();
        }

        public final class SigningOutputStream extends PacketBuffer {
            public PacketBuffer output;
            public final ByteSink mac;

            public SigningOutputStream(PacketBuffer output) throws CryptoException {
                this.output = output;
                byte[] key = MessageSigner.this.key;
                String algorithm = MessageSigner.this.algorithm;
                mac = MessageSigner.this.macFactory.getBuffer(algorithm);
                // The key is fed to the MAC before any packet bytes.
                mac.update(key);
            }

            @Override
            public final Buffer<PacketBuffer> putByte(byte b) {
                mac.writeByte(b);
                output.putByte(b);
                return this;
            }

            @Override
            public final Buffer putBytes(byte[] in, int len) {
                mac.writeBytes(0, in, len);
                output.putBytes(in, len);
                return this;
            }
        }
    }
}
