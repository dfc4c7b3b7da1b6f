/*
 * Extracts and creates zip archives with zip4j for the ArchiveHandler interface, staging data in a
 * local temp file whenever the caller passes no File. uncompress copies the input to a temp zip if
 * needed, extracts into a plain target folder or into a cache folder that is then copied to the
 * target, and asks the listener for a password when the archive is encrypted. compress builds the
 * zip in the given file or a temp file, which is then streamed to the output. In both directions a
 * polling thread reads the zip4j ProgressMonitor and reports to the listener until the finally
 * block stops it.
 */
package zipcompress;

import app.files.FileUtils;
import app.scheduler.MultiCallback;

import archive.ArchiveEntry;
import archive.ArchiveException;
import archive.ArchiveHandler;
import archive.ArchiveOptions;
import archive.CompressProgressListener;
import archive.TempFiles;
import archive.UncompressProgressListener;

import androidx.core.os.CancellationSignal;

import com.zenvevan.file.manager.FileApp;

import app.archive2.OpenInputStreamLambda;
import app.archive2.DocumentFileResolver;
import app.archive2.DocumentFileWrapper;
import app.archive2.OpenOutputLambda;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import storage.DocumentFile;
import storage.RawDocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.io.CloseableKt;

public final class ZipCompressor implements ArchiveHandler {

    // Polls the zip progress monitor and reports extraction progress until finished is set.
    public static final class CallbackThread extends Thread {
        public final UncompressProgressListener callback;
        public final ProgressMonitor progressMonitor;
        public final int totalEntries;
        public final long totalSize;
        /**
         * Starts empty so the first non-empty name from the monitor counts as a change.
         */
        public String currentName = "";
        public long lastBytes;
        /**
         * Number of name changes seen, capped at totalEntries and sent as the entry index; with 3
         * entries, names a, b, c, d give 1, 2, 3, 3.
         */
        public int peakCount;
        /**
         * Volatile so this loop sees the value set by uncompress on the extracting thread.
         */
        public volatile boolean finished;

        public CallbackThread(UncompressProgressListener callback, ProgressMonitor progressMonitor, int totalEntries, long totalSize) {
            this.callback = callback;
            this.progressMonitor = progressMonitor;
            this.totalEntries = totalEntries;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            // Loops without waiting; only the finished flag ends it, since nothing in the loop
            // reacts to interruption.
            while (!finished) {
                String name = progressMonitor.getFileName();
                // A null file name is treated as empty, which suppresses reporting below.
                if (name == null) {
                    name = "";
                }
                boolean changed = !currentName.equals(name);
                if (changed) {
                    currentName = name;
                    peakCount = Math.min(peakCount + 1, totalEntries);
                }

                // Compares with the previous poll, not the last report: a move from 100 to 400
                // counts, from 100 to 300 does not.
                boolean bytesChanged = Math.abs(progressMonitor.getWorkCompleted() - lastBytes) > 256L;
                lastBytes = progressMonitor.getWorkCompleted();

                // Nothing is reported while the name is empty, even if bytes changed.
                if ((changed || bytesChanged) && currentName.length() > 0) {
                    callback.onProgress(currentName, peakCount, totalEntries, -1L, -1L, progressMonitor.getWorkCompleted(), totalSize);
                }
            }
        }
    }

    // Polls the zip progress monitor and reports compression progress of the current entry until cancelled is set.
    public static final class ProgressThread extends Thread {
        public final CompressProgressListener listener;
        public final ProgressMonitor progressMonitor;
        /**
         * Set by addEntries on the compressing thread before each file is added; null until the
         * first file.
         */
        public ArchiveEntry currentEntry;
        /**
         * Count of files started so far, incremented by addEntries, so the first file is reported
         * as 1.
         */
        public int entryIndex;
        /**
         * Length of the current entry, sent as the total in each report; -1 until addEntries sets
         * the first one.
         */
        public long lastBytes;
        /**
         * Volatile so the loop sees the value set by compress when it finishes.
         */
        public volatile boolean cancelled;

        public ProgressThread(CompressProgressListener listener, ProgressMonitor progressMonitor) {
            this.listener = listener;
            this.progressMonitor = progressMonitor;
            lastBytes = -1L;
        }

        @Override
        public void run() {
            long reportedBytes = 0L;
            while (!cancelled) {
                // Nothing is reported before addEntries sets the first entry.
                if (currentEntry != null) {
                    long bytesWork = progressMonitor.getWorkCompleted();
                    // Reports when the monitor's count falls below the last reported value or
                    // moves more than 256 bytes away from it, e.g. 0 to 300 reports and 300 to 500
                    // does not.
                    boolean changed = reportedBytes > bytesWork;
                    boolean big = Math.abs(bytesWork - reportedBytes) > 256L;
                    if (changed || big) {
                        reportedBytes = bytesWork;
                        listener.onProgress(currentEntry, entryIndex, progressMonitor.getWorkCompleted(), lastBytes);
                    }
                }
            }
        }
    }

    @Override
    public final boolean uncompress(OpenInputStreamLambda inputStreamLambda, File file, DocumentFileResolver outputEntryFactory, CancellationSignal cancelSignal, UncompressProgressListener callback) throws IOException, ArchiveException {
        // Returns false without reading the input if cancellation came first.
        if (cancelSignal.isCanceled()) {
            return false;
        }

        File tempFile;
        // With no File, the input stream is copied into a new temp zip so zip4j can open it as a
        // file; the finally block deletes that copy.
        if (file == null) {
            AtomicInteger cnt = TempFiles.counter;
            String tempName = "compress_zip4j_temp_" + System.currentTimeMillis() + ".zip";
            InputStream input = (InputStream) inputStreamLambda.invoke();
            tempFile = TempFiles.newTempFile(tempName);
            FileUtils.transferStream(input, new FileOutputStream(tempFile), null, null);
        } else {
            tempFile = file;
        }

        // The resolved root target decides below whether extraction goes straight into it or
        // through a cache folder.
        DocumentFileWrapper docFile = outputEntryFactory.resolve("", "", true);
        // The folder name comes from the archive file's name, or without a File from the target's
        // display name, with removeLastExtension applied.
        String outputName = file != null ? file.getName() : null;
        if (outputName == null) outputName = docFile.getDisplayName();
        String outputFolderName = FileUtils.removeLastExtension(outputName);

        DocumentFile resolvedDoc = docFile.documentFile;
        File outputDir;
        // A plain file target is extracted into directly. Any other target is extracted into the
        // external cache under "compress_temp/<name without extension>".
        if (resolvedDoc instanceof RawDocumentFile) {
            outputDir = ((RawDocumentFile) resolvedDoc).file;
        } else {
            AtomicInteger cnt = TempFiles.counter;
            File cacheDir = new File(FileApp.instance.getExternalCacheDir(), "compress_temp");
            outputDir = new File(cacheDir, outputFolderName);
            outputDir.mkdirs();
        }

        // Opened without a password; one is set below only when the archive is encrypted.
        ZipFile zipFile = new ZipFile(tempFile, null);
        if (!zipFile.isValidZipFile()) throw new ZipException("invalid zip file");

        // The archive counts as encrypted as soon as one header is encrypted.
        if (zipFile.isEncrypted()) {
            String pass = callback.requestPassword();
            // An empty answer ends extraction with false instead of trying without a password.
            if (pass.length() == 0) return false;
            zipFile.setPassword(pass.toCharArray());
        }

        // A cancel during the password prompt stops here, before any file is written.
        if (cancelSignal.isCanceled()) return false;

        ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

        // totalEntries counts every header, while totalBytes sums only the file entries.
        List<FileHeader> allEntries = zipFile.getFileHeaders();
        int totalEntries = allEntries.size();
        // A folder header plus files of 10 and 20 bytes give totalEntries 3 and totalBytes 30.
        long totalBytes = 0L;
        for (FileHeader header : allEntries) {
            if (!header.isDirectory()) totalBytes += header.getUncompressedSize();
        }

        // Started before extraction so progress can be reported while extractAll runs on this
        // thread.
        CallbackThread cbThread = new CallbackThread(callback, progressMonitor, totalEntries, totalBytes);
        cbThread.start();

        try {
            // The cancel listener stays registered only while extracting and is removed in the
            // finally block.
            cancelSignal.setOnCancelListener(new MultiCallback(zipFile, 10));
            zipFile.extractAll(outputDir.getAbsolutePath());

            // Only a target that is not a plain file is copied from the cache folder to the target.
            if (!(resolvedDoc instanceof RawDocumentFile) && outputDir.exists()) {
                // Copies the cache folder into a freshly resolved root target, and that copy's
                // result becomes the return value.
                return FileUtils.copyFile(FileApp.instance, DocumentFile.fromFile(outputDir), outputEntryFactory.resolve("", "", true).documentFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit: removes the cancel listener, stops the polling thread and
            // deletes the temp zip only when this method created it.
            cancelSignal.setOnCancelListener(null);
            cbThread.finished = true;
            cbThread.interrupt();
            if (file == null && tempFile.exists()) tempFile.delete();
        }
    }

    @Override
    public final boolean compress(OpenOutputLambda outputLambda, File file,
                                  ArrayList entries, ArchiveOptions opts,
                                  CancellationSignal cancelSignal, CompressProgressListener progressListener) {
        File tempFile;
        // Without a File the zip is built in a temp file and streamed to the output once all
        // entries are added.
        if (file == null) {
            AtomicInteger cnt = TempFiles.counter;
            String tempName = "compress_zip4j_temp_" + System.currentTimeMillis() + ".zip";
            tempFile = TempFiles.newTempFile(tempName);
        } else {
            tempFile = file;
        }

        String password = opts.password;
        // A null password opens the zip with no password, while an empty one yields an empty char
        // array; encryption is switched off below in both cases.
        char[] passChars = password != null ? password.toCharArray() : null;
        ZipFile zipFile = new ZipFile(tempFile, passChars);

        ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

        // Started before adding entries; it reports nothing until addEntries sets the first entry.
        ProgressThread pThread = new ProgressThread(progressListener, progressMonitor);
        pThread.start();

        try {
            ZipParameters params = new ZipParameters();
            String pass = opts.password;
            params.setEncryptFiles(!(pass == null || pass.length() == 0));
            // AES is chosen every time but has effect only when encryption is switched on above.
            params.setEncryptionMethod(EncryptionMethod.AES);

            // Level ordinal 0 is the fastest, 1 fast, 3 the best; ordinal 2 and any other value
            // are the normal level.
            switch (opts.level.ordinal()) {
                case 0: params.setCompressionLevel(CompressionLevel.FASTEST); break;
                case 1: params.setCompressionLevel(CompressionLevel.FAST); break;
                case 3: params.setCompressionLevel(CompressionLevel.ULTRA); break;
                default: params.setCompressionLevel(CompressionLevel.NORMAL); break;
            }

            // Starts with an empty base path, so a top-level file a.txt is stored under the name
            // "/a.txt".
            addEntries("", zipFile, params, entries, cancelSignal, pThread);
            // A cancel seen while adding returns false; the partial zip is deleted only when it is
            // a temp file.
            if (cancelSignal.isCanceled()) return false;

            // Only a temp zip is streamed out, and the result of that transfer becomes the return
            // value.
            if (file == null) {
                InputStream input = new FileInputStream(tempFile);
                OutputStream outStream = (OutputStream) outputLambda.invoke();
                return FileUtils.transferStream(input, outStream, null, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Stops the polling thread on every exit, including after an exception.
            pThread.cancelled = true;
            pThread.interrupt();
            if (file == null && tempFile.exists()) tempFile.delete();
        }
    }

    /**
     * Adds entries depth-first: a directory recurses with its name appended to the base path, and
     * a file is stored as basePath/name, e.g. base "/docs" and a.txt give "/docs/a.txt".
     * Directories get no entry of their own, so an empty directory adds nothing. It stops as soon
     * as cancellation is seen, before or between entries.
     */
    public static void addEntries(String basePath, ZipFile zipFile,
                                  ZipParameters emptyParams, List entries,
                                  CancellationSignal cancelSignal, ProgressThread pThread)
            throws IOException {
        if (cancelSignal.isCanceled()) return;

        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ArchiveEntry entry = (ArchiveEntry) it.next();
            if (cancelSignal.isCanceled()) return;
            // Root entries are skipped along with their children.
            if (entry.isRoot()) continue;

            if (entry.isDirectory()) {
                addEntries(basePath + "/" + entry.name(), zipFile, emptyParams, entry.listChildren(), cancelSignal, pThread);
            } else {
                // Updates the fields ProgressThread reads before adding, so its reports refer to
                // this entry and its length.
                pThread.entryIndex++;
                pThread.currentEntry = entry;
                pThread.lastBytes = entry.length();

                // Sends an initial 0-byte report for the entry on the calling thread.
                pThread.listener.onProgress(entry, pThread.entryIndex, 0L, pThread.lastBytes);

                File inputFile = entry.getFile();
                // Copies the shared parameters so setting this file's name does not change them
                // for later entries.
                ZipParameters params = new ZipParameters(emptyParams);
                params.setFileNameInZip(basePath + "/" + entry.name());

                // A backing File is added directly; otherwise the entry's stream is used, and a
                // null stream skips the entry without error.
                if (inputFile != null) {
                    zipFile.addFile(inputFile, params);
                } else {
                    InputStream stream = entry.openInputStream();
                    if (stream != null) {
                        // Closes the stream afterwards, keeping the original failure as the primary exception.
                        try {
                            zipFile.addStream(stream, params);
                        } catch (Throwable t) {
                            try {
                                throw t;
                            } finally {
                                CloseableKt.closeFinally(stream, t);
                            }
                        }
                        // Closes the stream after a successful add.
                        CloseableKt.closeFinally(stream, null);
                    }
                }
            }
        }
    }
}
