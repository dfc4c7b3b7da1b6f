/*
 * Wraps the data stream of one download so that closing it finishes the FTP command and then
 * either returns the client to its pool or drops it. This happens only once per stream.
 */
package app.net.ftp;

import org.apache.commons.net.ftp.FTPClient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Download stream of one RETR: closing it ends the transfer and hands the client back to the pool.
 */
public final class FtpInputStream extends FilterInputStream {
    public final FTPClient client;
    private boolean closed;

    public FtpInputStream(InputStream reader, FTPClient client) {
        super(reader);
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing, so the pending reply is read and the client released only
        // once.
        if (closed) return;
        closed = true;
        boolean completed = false;
        try {
            // The data stream must close before completePendingCommand, because the server sends
            // its final reply only after the transfer ends. If this throws, completed stays false
            // and the client is dropped.
            super.close();
            completed = client.completePendingCommand();
        } finally {
            ((PoolReleasable) client).release(!completed);
        }
    }
}
