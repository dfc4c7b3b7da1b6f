/*
 * Signs outgoing SMB2 packets. A packet is wrapped in SigningInterceptor, which sets the signed
 * flag, writes the packet through a buffer that feeds every byte to a MAC as well as to the real
 * output, then copies the first 16 bytes of the MAC result into the header's signature field. The
 * key and algorithm fields are shared by every interceptor this signer creates. They must be set
 * before any write, because each write builds a fresh MAC from them.
 */
package app.signing;

import com.hierynomus.mssmb2.SMB2MessageFlag;
import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.mssmb2.SMB2PacketHeader;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.security.Mac;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;
import com.hierynomus.smb.SMBBuffer;
import com.hierynomus.smbj.connection.Connection;

public final class MessageSigner {
    public String algorithm;
    public byte[] key;
    public Connection connection;
    public SecurityProvider macFactory;

    public MessageSigner(Connection connection, SecurityProvider macFactory) {
        this.connection = connection;
        this.macFactory = macFactory;
    }

    /**
     * Delegates header, payload size, packet and toString to the wrapped packet, so the rest of
     * the stack sees the original packet and only writing differs.
     */
    public final class SigningInterceptor extends SMB2Packet {
        public final SMB2Packet next;

        public SigningInterceptor(SMB2Packet next) {
            this.next = next;
        }

        @Override
        protected final void writeTo(SMBBuffer out) {
            // Routes the protected writer through the signing write, so both write paths produce a
            // signed packet.
            write(out);
        }

        @Override
        public final SMB2PacketHeader getHeader() {
            return next.getHeader();
        }

        @Override
        public final int getMaxPayloadSize() {
            return next.getMaxPayloadSize();
        }

        @Override
        public final SMB2Packet getPacket() {
            return next.getPacket();
        }

        @Override
        public final void write(SMBBuffer out) {
            try {
                // mark the header as signed
                next.getHeader().setFlag(SMB2MessageFlag.SMB2_FLAGS_SIGNED);
                // The flag is set before writing, so it is part of the signed bytes. sigStart is
                // the buffer position where this packet begins, so the patch lands in this packet
                // even when the buffer already holds earlier data.
                int sigStart = out.wpos();
                SigningOutputStream signingStream = new SigningOutputStream(out);
                next.write(signingStream);
                // the 16-byte signature goes 48 bytes into the written header
                byte[] sig = signingStream.mac.doFinal();
                // The signature is copied into the backing array after doFinal, not through the
                // signing stream, so it is not itself fed to the MAC. With sigStart 0, for
                // example, it fills bytes 48 to 63.
                System.arraycopy(sig, 0, out.array(), sigStart + 48, 16);
            } catch (SecurityException error) {
                // A failure to create, set up or finish the MAC becomes an unchecked
                // IllegalStateException.
                throw new IllegalStateException(error);
            }
        }

        @Override
        public final String toString() {
            return next.toString();
        }

        /**
         * Sends each byte to the MAC and then to the wrapped output, in the same order, so the MAC
         * input matches what was written. Only putByte and putRawBytes are overridden.
         */
        public final class SigningOutputStream extends SMBBuffer {
            public SMBBuffer output;
            public final Mac mac;

            /**
             * Key and algorithm are read from the outer signer when the stream is built, so later
             * changes do not affect a stream that already exists.
             */
            public SigningOutputStream(SMBBuffer output) throws SecurityException {
                this.output = output;
                byte[] key = MessageSigner.this.key;
                String algorithm = MessageSigner.this.algorithm;
                mac = MessageSigner.this.macFactory.getMac(algorithm);
                mac.init(key);
            }

            @Override
            public final Buffer<SMBBuffer> putByte(byte b) {
                mac.update(b);
                output.putByte(b);
                return this;
            }

            @Override
            public final Buffer<SMBBuffer> putRawBytes(byte[] in, int offset, int len) {
                mac.update(in, offset, len);
                output.putRawBytes(in, offset, len);
                return this;
            }
        }
    }
}
