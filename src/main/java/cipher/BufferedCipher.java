/*
 * Wraps a Bouncy Castle block cipher with an 8-byte buffer and finishes whatever is still
 * buffered. doFinal checks the output room first, then encrypts the buffer in place and copies the
 * buffered count of bytes out. Leftover bytes are accepted only when the engine is a stream
 * cipher. The buffer and count are wiped whether finishing succeeds or throws.
 */
package cipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.StreamCipher;

public final class BufferedCipher
{
    public BlockCipher cipher;
    public byte[] buffer;
    public int bufferedCount;
    public boolean isBlockMode;

    public BufferedCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.buffer = new byte[8];
        this.bufferedCount = 0;
        // Only stream cipher instances may finish with leftover bytes; any other engine needs zero
        // buffered bytes at doFinal.
        this.isBlockMode = cipher instanceof StreamCipher;
    }

    public final int doFinal(int outOff, byte[] output) throws DataLengthException, IllegalStateException, InvalidCipherException {
        int product;
        try {
            product = this.bufferedCount;
            // Example: with 3 bytes buffered, outOff 6 and an output of length 8, 6 + 3 exceeds 8,
            // so nothing is written.
            if (outOff + product > output.length) {
                throw new OutputLengthException("output buffer too short for doFinal()");
            }
            if (product != 0) {
                BlockCipher cipher = this.cipher;
                if(!isBlockMode) throw new DataLengthException("data not block size aligned");
                byte[] buffer = this.buffer;
                // The whole 8-byte buffer is processed in place, but only the buffered count of
                // bytes is copied to the output.
                cipher.processBlock(buffer, 0, buffer, 0);
                product = this.bufferedCount;
                this.bufferedCount = 0;
                System.arraycopy(this.buffer, 0, output, outOff, product);
            }
            else
            {
            	product = 0;
            }
        } finally {
            // the buffer is wiped even when finishing fails
            clearBuffer();
        }
        // Number of bytes written, zero when nothing was buffered.
        return product;
    }

    public final void clearBuffer() {
        for (int i = 0; i < this.buffer.length; i = i + 1) {
            this.buffer[i] = (byte) 0;
        }
        this.bufferedCount = 0;
        this.cipher.getClass();
    }
}
