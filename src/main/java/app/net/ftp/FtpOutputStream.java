/*
 * Wraps the data stream of one upload. Closing it flushes and closes that stream, reads the
 * server's final reply, and then returns the client to its pool or drops it.
 */
package app.net.ftp;

import org.apache.commons.net.ftp.FTPClient;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Upload stream of one STOR: closing it ends the transfer and hands the client back to the pool.
 */
public final class FtpOutputStream extends FilterOutputStream {
    public final FTPClient client;
    private boolean closed;

    public FtpOutputStream(OutputStream writer, FTPClient client) {
        super(writer);
        this.client = client;
    }

    /**
     * FilterOutputStream's own version writes one byte at a time; this passes each block straight
     * to the data stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        boolean completed = false;
        try {
            // super.close flushes and closes the data stream before the reply is read. A failure
            // there, or a false reply, drops the client instead of returning it.
            super.close();
            completed = client.completePendingCommand();
        } finally {
            ((PoolReleasable) client).release(!completed);
        }
    }
}
