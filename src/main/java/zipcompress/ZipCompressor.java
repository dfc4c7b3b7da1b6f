package zipcompress;

import app.files.FileUtils;
import app.scheduler.MultiCallback;

import archive.ArchiveEntry;
import archive.ArchiveException;
import archive.ArchiveHandler;
import archive.CompressOptions;
import archive.CompressProgressListener;
import archive.TempFiles;
import archive.UncompressProgressListener;

import cancel.CancelSignal;

import com.zenvevan.file.manager.FileApp;

import databinding.DialogConfirmDeleteBinding;

import document.ArchiveSource.OpenInputStreamLambda;
import app.archive2.DocumentFileResolver;
import app.archive2.DocumentFileWrapper;
import app.archive2.OpenOutputLambda;

import hm.l_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import km.e_2;

import kotlin.io.CloseableKt;

public final class ZipCompressor implements ArchiveHandler {

    // Polls the zip progress monitor and reports extraction progress until finished is set.
    public static final class CallbackThread extends Thread {
        public final UncompressProgressListener callback;
        public final jm.a_2 progressMonitor;
        public final int totalEntries;
        public final long totalSize;
        public String currentName = "";
        public long lastBytes;
        public int peakCount;
        public boolean finished;

        public CallbackThread(UncompressProgressListener callback, jm.a_2 progressMonitor, int totalEntries, long totalSize) {
            this.callback = callback;
            this.progressMonitor = progressMonitor;
            this.totalEntries = totalEntries;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            // The loop has no wait and never checks the interrupt flag, so it spins until finished
            // is set.
            while (!finished) {
                String name = progressMonitor.d;
                if (name == null) {
                    name = "";
                }
                boolean changed = !currentName.equals(name);
                if (changed) {
                    currentName = name;
                    // Each name change counts as one more entry. The count is capped at
                    // totalEntries so the reported index never goes past the total.
                    peakCount = Math.min(peakCount + 1, totalEntries);
                }

                // Reports only when c moves by more than 256, which limits the number of
                // callbacks.
                boolean bytesChanged = Math.abs(progressMonitor.c - lastBytes) > 256L;
                lastBytes = progressMonitor.c;

                // Nothing is reported until a non-empty name has been seen.
                if ((changed || bytesChanged) && currentName.length() > 0) {
                    callback.onProgress(currentName, peakCount, totalEntries, -1L, -1L, progressMonitor.c, totalSize);
                }
            }
        }
    }

    // Polls the zip progress monitor and reports compression progress of the current entry until cancelled is set.
    public static final class ProgressThread extends Thread {
        public final CompressProgressListener listener;
        public final jm.a_2 progressMonitor;
        public ArchiveEntry currentEntry;
        public int entryIndex;
        public long lastBytes;
        public boolean cancelled;

        public ProgressThread(CompressProgressListener listener, jm.a_2 progressMonitor) {
            this.listener = listener;
            this.progressMonitor = progressMonitor;
            // Stays -1 until addEntries sets it to the current entry's length.
            lastBytes = -1L;
        }

        @Override
        public void run() {
            while (!cancelled) {
                if (currentEntry != null) {
                    long bytesWork = progressMonitor.c;
                    boolean changed = 0L > bytesWork;
                    boolean big = Math.abs(bytesWork - 0L) > 256L;
                    if (changed || big) {
                        listener.onProgress(currentEntry, entryIndex, progressMonitor.c, lastBytes);
                    }
                }
            }
        }
    }

    @Override
    public final boolean extract(OpenInputStreamLambda inputStreamLambda, File file, DocumentFileResolver outputEntryFactory, CancelSignal cancelSignal, UncompressProgressListener callback) throws dm.a_2, ArchiveException, FileNotFoundException {
        // Returns false before any temp file or folder is created.
        if (cancelSignal.isCancelled()) {
            return false;
        }

        File tempFile;
        // A streamed archive is copied into a temp file. The finally block deletes it only in this
        // case.
        if (file == null) {
            AtomicInteger cnt = TempFiles.counter;
            String tempName = "compress_zip4j_temp_" + System.currentTimeMillis() + ".zip";
            InputStream input = (InputStream) inputStreamLambda.invoke();
            tempFile = TempFiles.newTempFile(tempName);
            FileUtils.transferStream(input, new FileOutputStream(tempFile), null, null);
        } else {
            tempFile = file;
        }

        DocumentFileWrapper docFile = outputEntryFactory.resolve("", "", true);
        String outputName = file != null ? file.getName() : null;
        if (outputName == null) outputName = docFile.displayName();
        String outputFolderName = FileUtils.removeLastExtension(outputName);

        mf.c_2 resolvedDoc = docFile.documentFile;
        File outputDir;
        // An mf.e_2 target is extracted into directly. Any other target is extracted into the
        // external cache under "compress_temp/<name without extension>".
        if (resolvedDoc instanceof mf.e_2) {
            outputDir = ((mf.e_2) resolvedDoc).b;
        } else {
            AtomicInteger cnt = TempFiles.counter;
            File cacheDir = new File(FileApp.instance.getExternalCacheDir(), "compress_temp");
            outputDir = new File(cacheDir, outputFolderName);
            outputDir.mkdirs();
        }

        am.a_2 zipFile = new am.a_2(tempFile, null);
        // Calls B once more before giving up on a null b.
        if (zipFile.b == null) {
            zipFile.B();
            if (zipFile.b == null) throw new dm.a_2("Zip Model is null");
        }

        DialogConfirmDeleteBinding dialog = zipFile.b.b;
        if (dialog == null) throw new dm.a_2("invalid zip file");
        List entries = (List) dialog.value;
        if (entries == null) throw new dm.a_2("invalid zip file");
        // The archive counts as encrypted as soon as one header is encrypted.
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            hm.b_2 entry = (hm.f) it.next();
            if (entry != null && entry.m) {
                zipFile.c = true;
                break;
            }
        }

        if (zipFile.c) {
            String pass = callback.requestPassword();
            // An empty password cancels extraction and returns false.
            if (pass.length() == 0) return false;
            char[] passChars = pass.toCharArray();
            zipFile.f_3 = passChars;
        }

        // Checked again because the password prompt may have waited on the user.
        if (cancelSignal.isCancelled()) return false;

        jm.a_2 progressMonitor = zipFile.d;

        // totalEntries counts every header, while totalBytes sums only the entries whose t is
        // false.
        int totalEntries = zipFile.s().size();
        Iterable allEntries = zipFile.s();
        ArrayList nonPartial = new ArrayList();
        for (Object obj : allEntries) {
            if (!((hm.f) obj).t) nonPartial.add(obj);
        }
        long totalBytes = em.c_2.e(nonPartial);

        CallbackThread cbThread = new CallbackThread(callback, progressMonitor, totalEntries, totalBytes);
        cbThread.start();

        try {
            // Routes cancellation to the zip while extraction runs. The finally block clears this
            // so a later cancel does not reach a finished zip.
            cancelSignal.setOnCancel(new MultiCallback(zipFile, 10));
            zipFile.r(outputDir.getAbsolutePath());

            // Only a streamed archive is copied from the cache folder to the target.
            if (file == null && outputDir.exists()) {
                return FileUtils.copyFile(FileApp.instance, mf.c_2.g(outputDir), outputEntryFactory.resolve("", "", true).documentFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            cancelSignal.setOnCancel(null);
            cbThread.finished = true;
            cbThread.interrupt();
            if (file == null && tempFile.exists()) tempFile.delete();
        }
    }

    @Override
    public final boolean compress(OpenOutputLambda outputLambda, File file,
                                  ArrayList entries, CompressOptions opts,
                                  CancelSignal cancelSignal, CompressProgressListener progressListener) {
        File tempFile;
        // With no File, the archive is built in a temp file and then streamed to outputLambda.
        if (file == null) {
            AtomicInteger cnt = TempFiles.counter;
            String tempName = "compress_zip4j_temp_" + System.currentTimeMillis() + ".zip";
            tempFile = TempFiles.newTempFile(tempName);
        } else {
            tempFile = file;
        }

        String password = opts.password;
        char[] passChars = password != null ? password.toCharArray() : null;
        am.a_2 zipFile = new am.a_2(tempFile, passChars);

        jm.a_2 progressMonitor = zipFile.d;

        ProgressThread pThread = new ProgressThread(progressListener, progressMonitor);
        pThread.start();

        try {
            l_2 params = new l_2();
            String pass = opts.password;
            // Turns encryption on only for a non-empty password. An empty password still yields an
            // empty char array.
            params.c = !(pass == null || pass.length() == 0);
            params.d = 2;

            // Level ordinal 0 maps to 1, 1 to 2 and 3 to 10. Ordinal 2 and any other value map to
            // 6.
            switch (opts.level.ordinal()) {
                case 0: params.b = 1; break;
                case 1: params.b = 2; break;
                case 3: params.b = 10; break;
                default: params.b = 6; break;
            }

            // Paths start with "/" because the base is "", for example "/docs/a.txt".
            addEntries("", zipFile, params, entries, cancelSignal, pThread);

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
            pThread.cancelled = true;
            pThread.interrupt();
            if (file == null && tempFile.exists()) tempFile.delete();
        }
    }

    /**
     * Recurses into directories but writes no entry for a directory itself, so an empty folder is
     * left out. Cancellation is checked before every entry.
     */
    public static void addEntries(String basePath, am.a_2 zipFile,
                                  l_2 emptyParams, List entries,
                                  CancelSignal cancelSignal, ProgressThread pThread)
            throws dm.a_2, FileNotFoundException {
        if (cancelSignal.isCancelled()) return;

        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ArchiveEntry entry = (ArchiveEntry) it.next();
            if (cancelSignal.isCancelled()) return;
            if (entry.shouldSkip()) continue;

            if (entry.isDirectory()) {
                addEntries(basePath + "/" + entry.name(), zipFile, emptyParams, entry.children(), cancelSignal, pThread);
            } else {
                // Counts only files. The first file reports index 1.
                pThread.entryIndex++;
                pThread.currentEntry = entry;
                pThread.lastBytes = entry.length();

                // Reports 0 bytes before writing starts so the listener sees each entry begin.
                pThread.listener.onProgress(entry, pThread.entryIndex, 0L, pThread.lastBytes);

                File inputFile = entry.file();
                // Copied for each entry so one entry's path does not carry over to the next.
                l_2 params = new l_2(emptyParams);
                params.i = basePath + "/" + entry.name();

                // Entries backed by a File take this path; all others are read from their stream.
                if (inputFile != null) {
                    List files = Collections.singletonList(inputFile);
                    if (files == null || files.size() == 0) {
                        throw new dm.a_2("input file List is null or empty");
                    }
                    zipFile.B();
                    if (zipFile.b == null) throw new dm.a_2("internal error: zip model is null");
                    if (zipFile.a.exists() && zipFile.b.f) {
                        throw new dm.a_2("Zip file already exists. Zip file format does not allow updating split/spanned files");
                    }
                    new e_2(zipFile.b, zipFile.f_3, zipFile.g, zipFile.l())
                            .b(new e_2.a_2(files, params, new o0.e_2(zipFile.j, 0)));
                } else {
                    InputStream stream = entry.openStream();
                    // An entry with a null stream is left out without an error.
                    if (stream != null) {
                        // Closes the stream afterwards, keeping the original failure as the primary exception.
                        try {
                            zipFile.b(stream, params);
                        } catch (Throwable t) {
                            try {
                                throw t;
                            } finally {
                                CloseableKt.closeFinally(stream, t);
                            }
                        }
                        // Closes the stream after a successful write.
                        CloseableKt.closeFinally(stream, null);
                    }
                }
            }
        }
    }
}
