/*
 * Bridges plain streams and file descriptors: pipeFrom returns a read end fed from an InputStream,
 * and pipeTo returns a write end whose data is copied into an OutputStream. In both cases a daemon
 * TransferThread does the copy, so the call returns at once and the thread never keeps the process
 * alive.
 */
package app.files;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ioutil.IoUtils;
import external.ExternalAppUtils;

public final class PipeUtils {

    public static ParcelFileDescriptor pipeFrom(InputStream in) throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
        ParcelFileDescriptor.AutoCloseOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
        new TransferThread(in, out).start();
        return pipe[0];
    }

    public static ParcelFileDescriptor pipeTo(OutputStream out) throws IOException {
        final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
        ParcelFileDescriptor.AutoCloseInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
        new TransferThread(in, out).start();
        return pipe[1];
    }

    public static final class TransferThread extends Thread {
        public final InputStream in;
        public final OutputStream out;

        public TransferThread(InputStream in, OutputStream out) {
            super("ParcelFileDescriptor Transfer Thread");
            this.in = in;
            this.out = out;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                // Errors whose message contains "Broken pipe" are not logged; that error arises
                // when the peer end of the pipe is closed early.
                IoUtils.copy(in, out, null, null);
            } catch (Exception e) {
                String msg = e.getMessage();
                boolean brokenPipe = msg != null && msg.contains("Broken pipe");
                if (!brokenPipe)
                    ExternalAppUtils.logException(e);
            } finally {
                // Both streams are closed whether or not the copy succeeded, so whoever reads the
                // pipe sees the end of the data.
                IoUtils.flushQuietly(out);
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
        }
    }
}
