/*
 * Uncompress makes sure the archive is a file, copying a stream into a temp file, then extracts
 * without a password. Only when Commons Compress asks for one is the user asked and extraction
 * rerun. Compress writes into the given file, or into a temp file copied to the output afterwards,
 * walking the entry tree recursively with a shared file counter.
 */
package zipcompress;

import androidx.core.os.CancellationSignal;

import app.archive2.DocumentFileResolver;
import app.archive2.OpenInputStreamLambda;
import app.archive2.OpenOutputLambda;
import app.files.FileUtils;

import archive.ArchiveEntry;
import archive.ArchiveHandler;
import archive.ArchiveOptions;
import archive.CompressProgressListener;
import archive.TempFiles;
import archive.UncompressProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

/**
 * Reads and writes 7z archives with Commons Compress. A streamed archive goes through a temp file,
 * since the 7z format needs random access; a password is asked for when the archive needs one.
 */
public final class SevenZipHandler implements ArchiveHandler {
    @Override
    public boolean uncompress(OpenInputStreamLambda input, File file, DocumentFileResolver output,
                              CancellationSignal signal, UncompressProgressListener callback) throws Exception {
        File source = file;
        if (source == null) {
            source = TempFiles.newTempFile("sevenzip_" + System.currentTimeMillis() + ".7z");
            FileUtils.transferStream((InputStream) input.invoke(), new FileOutputStream(source), null, null);
        }
        try {
            try {
                return extract(source, null, output, signal, callback);
            } catch (PasswordRequiredException encrypted) {
                String password = callback.requestPassword();
                // An empty answer returns false without a second attempt, and any exception from
                // that attempt propagates to the caller; the temp file is reused, so the stream is
                // read only once.
                return password.length() > 0 && extract(source, password.toCharArray(), output, signal, callback);
            }
        } finally {
            // Only a temp file made here is deleted; a file the caller passed is left alone.
            if (file == null) source.delete();
        }
    }

    private static boolean extract(File source, char[] password, DocumentFileResolver output,
                                   CancellationSignal signal, UncompressProgressListener callback) throws Exception {
        // With a null password, an encrypted archive throws PasswordRequiredException, which
        // uncompress catches.
        try (SevenZFile archive = SevenZFile.builder().setFile(source).setPassword(password).get()) {
            int total = 0;
            // Counting first gives the total, folders included, before the first progress report.
            for (SevenZArchiveEntry ignored : archive.getEntries()) total++;
            SevenZArchiveEntry entry;
            int index = 0;
            while ((entry = archive.getNextEntry()) != null) {
                if (signal.isCanceled()) return false;
                // ++index numbers entries from 1, so the last entry reports an index equal to
                // total.
                StreamArchiveHandler.writeEntry(output, entry.getName(), entry.isDirectory(), entry.getSize(),
                        archive.getInputStream(entry), ++index, total, signal, callback);
            }
            return !signal.isCanceled();
        }
    }

    @Override
    public boolean compress(OpenOutputLambda output, File file, ArrayList entries, ArchiveOptions options,
                            CancellationSignal signal, CompressProgressListener listener) {
        File target = file != null ? file : TempFiles.newTempFile("sevenzip_" + System.currentTimeMillis() + ".7z");
        try {
            try (SevenZOutputFile archive = new SevenZOutputFile(target)) {
                // try-with-resources closes the archive before any copy, so the stream receives
                // the finished file; a cancel returns false after closing and skips the copy.
                if (!addEntries("", archive, entries, signal, listener, new int[1])) return false;
            }
            if (file == null) {
                return FileUtils.transferStream(new FileInputStream(target), (OutputStream) output.invoke(), null, null);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including an output stream that cannot be opened, is printed and turned
            // into false.
            e.printStackTrace();
            return false;
        } finally {
            if (file == null) target.delete();
        }
    }

    /**
     * Folders recurse with their path plus a slash as the prefix; index is a one-element array, so
     * the file count carries across recursive calls.
     */
    private static boolean addEntries(String base, SevenZOutputFile archive, List entries, CancellationSignal signal,
                                      CompressProgressListener listener, int[] index) throws Exception {
        for (Object item : entries) {
            ArchiveEntry entry = (ArchiveEntry) item;
            if (signal.isCanceled()) return false;
            // A root entry is skipped together with its children.
            if (entry.isRoot()) continue;
            String name = base + entry.name();
            SevenZArchiveEntry out = new SevenZArchiveEntry();
            out.setName(name);
            out.setDirectory(entry.isDirectory());
            out.setLastModifiedDate(new Date(entry.lastModifiedTime()));
            archive.putArchiveEntry(out);
            if (entry.isDirectory()) {
                // A folder's own entry is closed before its children are added, so a folder docs
                // holding a.txt writes docs, then docs/a.txt.
                archive.closeArchiveEntry();
                if (!addEntries(name + "/", archive, entry.listChildren(), signal, listener, index)) return false;
                continue;
            }
            index[0]++;
            long length = entry.length();
            listener.onProgress(entry, index[0], 0L, length);
            try (InputStream in = entry.openInputStream()) {
                byte[] buffer = new byte[16384];
                long done = 0L;
                int read;
                // A null stream leaves the entry empty; the loop ends when read returns -1.
                while (in != null && (read = in.read(buffer)) > 0) {
                    // A cancel mid-file returns false at once; the try-with-resources in compress
                    // still closes the archive.
                    if (signal.isCanceled()) return false;
                    archive.write(buffer, 0, read);
                    done += read;
                    listener.onProgress(entry, index[0], done, length);
                }
            }
            archive.closeArchiveEntry();
        }
        return true;
    }
}
