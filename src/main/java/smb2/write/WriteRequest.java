package smb2.write;

import java.io.IOException;

/**
 * Sends one SMB2 write whose payload is streamed from source in 64 KiB chunks, advancing source.a
 * by each read.
 */
public final class WriteRequest extends fc.k_2 {

    public final ad.c_2 source;

    public final fc.e_2 body;

    public WriteRequest(fc.c_2 connection, fc.e_2 body, long sessionId, long messageId, ad.a_2 source, int chunks) {
        super(49, connection, fc.h_2.SMB2_WRITE, sessionId, messageId,
                Math.min(chunks, source.d)
        );

        this.body = body;
        this.source = source;
    }

    @Override
    public final void g(uc.a_2 out) {
        out.h(b);// structure size
        out.h(0x70);// data offset
        // Length is capped at 65536 bytes per chunk, e.g. 2 chunks allow at most 131072 bytes.
        out.i(
                Math.min(f, ((fc.g_2) a).b * 64 * 0x400)
        );// length

        out.b.l(out, source.a); // offset

        body.a(out);

        out.i(0L);// channel

        // Clamped at zero so the remaining count never goes negative.
        out.i(
                Math.max(0, source.b() - Math.min(f, ((fc.g_2) a).b * 64 * 0x400))
        );// remaining bytes

        out.h(0);// write channel info offset
        out.h(0);// write channel info length
        out.i(0L);// flags

        // write data
        int chunkCount = ((fc.g_2) a).b;
        byte[] chunk = new byte[65536];
        int written = 0;
        while (written < chunkCount) {
            try {
                int read = source.l(chunk);
                out.f(chunk, read);
                // Advance by the bytes actually read so the next offset follows the data.
                source.a += (long) read;
                written++;
            } catch (IOException e) {
                throw new xc.a_2(e);
            }
        }
    }

}
