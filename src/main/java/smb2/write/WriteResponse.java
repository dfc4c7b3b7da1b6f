package smb2.write;

import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBBuffer;

public final class WriteResponse extends SMB2Packet {
    public long offset;
    @Override
    protected final void readMessage(SMBBuffer buffer) throws Buffer.BufferException {
        buffer.skip(2);// structure size
        buffer.skip(2);// reserved
        // Only this field is kept; the surrounding fields are read past and dropped.
        offset = buffer.readUInt32();
        buffer.skip(4);// remaining bytes
        buffer.skip(2);// write channel info offset
        buffer.skip(2);// write channel info length
    }
}
