/*
 * Small static helpers for closing, flushing and copying streams, and for reading a whole file.
 * The quiet helpers accept null and swallow failures. copy is the one loop that moves bytes;
 * readBytes uses it with no cancel signal and no progress handler.
 */
package ioutil;

import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import handler.RevenueHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: quiet closing and flushing, copying with cancel and progress, reading a file.
 */
public final class IoUtils {

    /** Closes anything closeable and ignores a failure; null is allowed. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                // Exception is caught, not only IOException, because AutoCloseable.close may throw
                // any Exception.
                closeable.close();
            } catch (Exception ignored) {
                // nothing left to do with it
            }
        }
    }

    public static void flushQuietly(Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    public static void closeDatabase(SQLiteDatabase database) {
        // A null or already closed database is passed over.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Copies everything from in to out; stops with OperationCanceledException once the signal is
     * cancelled, and tells the handler the bytes copied so far after each block.
     */
    public static long copy(InputStream in, OutputStream out, CancellationSignal signal, RevenueHandler handler) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Cancellation is checked after each read but before its bytes are written. A cancel
            // therefore takes effect at most one block late, and that block is dropped.
            if (signal != null && signal.isCanceled()) {
                throw new OperationCanceledException();
            }
            out.write(buffer, 0, read);
            copied += read;
            if (handler != null) {
                // The handler hears the running total, not the block size. For example, after
                // blocks of 8192 and 100 bytes it hears 8192, then 8292.
                handler.onCopied(copied);
            }
        }
        return copied;
    }

    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length so most files need no regrowth. The 32-byte
            // floor covers empty files and files that report length 0.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            copy(in, out, null, null);
            return out.toByteArray();
        }
    }
}
