/*
 * Extraction opens the archive twice. A probe without a password only asks whether one is needed;
 * a second open with the answer then walks the headers in order, creating folders and streaming
 * each file out. Cancellation is checked between entries, not inside one, and compress always
 * refuses.
 */
package zipcompress;

import androidx.core.os.CancellationSignal;

import app.archive2.DocumentFileResolver;
import app.archive2.OpenInputStreamLambda;
import app.archive2.OpenOutputLambda;

import archive.ArchiveHandler;
import archive.ArchiveOptions;
import archive.CompressProgressListener;
import archive.UncompressProgressListener;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts rar archives with junrar, asking for the password when an entry is encrypted; rar
 * archives are not written.
 */
public final class RarHandler implements ArchiveHandler {
    @Override
    public boolean uncompress(OpenInputStreamLambda input, File file, DocumentFileResolver output,
                              CancellationSignal signal, UncompressProgressListener callback) throws Exception {
        String password = null;
        // The probe is closed before the second open; for a streamed archive the lambda is invoked
        // again, so it must give a fresh stream each time.
        try (Archive probe = open(input, file, null)) {
            if (probe.isPasswordProtected() || probe.isEncrypted()) {
                password = callback.requestPassword();
                // An empty answer ends with false before anything is written.
                if (password.length() == 0) return false;
            }
        }
        try (Archive archive = open(input, file, password)) {
            List<FileHeader> headers = archive.getFileHeaders();
            int index = 0;
            for (FileHeader header : headers) {
                if (signal.isCanceled()) return false;
                // Backslashes in stored names become slashes, so a\b.txt reaches the resolver as
                // a/b.txt.
                String name = header.getFileName().replace('\\', '/');
                // Folders advance index too, so file numbers can skip and the total counts every
                // header.
                index++;
                if (header.isDirectory()) {
                    output.resolve(name, "", true);
                    continue;
                }
                // Each file gets one report at 0 bytes before it is written and one at its full
                // size after, with none in between.
                callback.onProgress(name, index, headers.size(), 0L, header.getFullUnpackSize(), -1L, -1L);
                try (OutputStream out = output.resolve(name, "application/octet-stream", false).openOutput()) {
                    archive.extractFile(header, out);
                }
                callback.onProgress(name, index, headers.size(), header.getFullUnpackSize(), header.getFullUnpackSize(), -1L, -1L);
            }
            // A cancel that comes after the last file still makes the result false.
            return !signal.isCanceled();
        }
    }

    private static Archive open(OpenInputStreamLambda input, File file, String password) throws Exception {
        return file != null ? new Archive(file, password) : new Archive((InputStream) input.invoke(), password);
    }

    @Override
    public boolean compress(OpenOutputLambda output, File file, ArrayList entries, ArchiveOptions options,
                            CancellationSignal signal, CompressProgressListener listener) {
        return false;
    }
}
