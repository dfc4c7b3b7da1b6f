package smb2.write;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.mssmb2.SMB2FileId;
import com.hierynomus.mssmb2.SMB2MessageCommandCode;
import com.hierynomus.mssmb2.SMB2MultiCreditPacket;
import com.hierynomus.smb.SMBBuffer;
import com.hierynomus.smbj.io.ByteChunkProvider;

/**
 * Sends one SMB2 write whose payload is streamed from source in 64 KiB chunks, advancing source.a
 * by each read.
 */
public final class WriteRequest extends SMB2MultiCreditPacket {

    public final ByteChunkProvider source;

    public final SMB2FileId body;

    public WriteRequest(SMB2Dialect connection, SMB2FileId body, long sessionId, long messageId, ByteChunkProvider source, int chunks) {
        super(49, connection, SMB2MessageCommandCode.SMB2_WRITE, sessionId, messageId,
                Math.min(chunks, source.bytesLeft())
        );

        this.body = body;
        this.source = source;
    }

    @Override
    protected final void writeTo(SMBBuffer out) {
        out.putUInt16(structureSize);// structure size
        out.putUInt16(0x70);// data offset
        // Length is capped at 65536 bytes per chunk, e.g. 2 chunks allow at most 131072 bytes.
        out.putUInt32(
                Math.min(getMaxPayloadSize(), getHeader().getCreditCharge() * 64 * 0x400)
        );// length

        out.putUInt64(source.getOffset()); // offset

        body.write(out);

        out.putUInt32(0L);// channel

        // Clamped at zero so the remaining count never goes negative.
        out.putUInt32(
                Math.max(0, source.bytesLeft() - Math.min(getMaxPayloadSize(), getHeader().getCreditCharge() * 64 * 0x400))
        );// remaining bytes

        out.putUInt16(0);// write channel info offset
        out.putUInt16(0);// write channel info length
        out.putUInt32(0L);// flags

        // write data
        int chunkCount = getHeader().getCreditCharge();
        int written = 0;
        while (written < chunkCount) {
            // writeChunk advances the source offset by the bytes actually read, so the next offset
            // follows the data.
            source.writeChunk(out);
            written++;
        }
    }

}
