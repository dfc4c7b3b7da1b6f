/*
 * Hashes one batch of candidate files for DuplicateFinder on whichever thread runs the task. Files
 * are hashed into the thread's own Md5Buffer map without locking. The results are then merged into
 * the finder's shared hashBuckets inside one lock on DuplicateFinder.class.
 */
package app.analyze;

import android.text.TextUtils;

import app.files2.FileNode;
import app.files2.FileProvider;

import format.FileSizeFormatter;

import app.model.AnalyzeGroup;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Md5Task implements Runnable {
    public final DuplicateFinder finder;
    public final List files;

    public Md5Task(DuplicateFinder finder, List files) {
        this.finder = finder;
        this.files = files;
    }

    @Override
    public final void run() {
        // The thread-local buffer is reused by later tasks on the same thread, so its map is
        // cleared first to drop the previous batch's hashes.
        DuplicateFinder.Md5Buffer buffer = (DuplicateFinder.Md5Buffer) finder.buffers.get();
        if (buffer == null) return;
        HashMap result = buffer.hashCache;
        Map bucket = result;
        bucket.clear();

        for (AnalyzeGroup group : (List<AnalyzeGroup>) files) {
            // Returns as soon as the finder is finished, which skips the merge entirely.
            if (finder.finished) return;
            FileProvider provider =
                    FileProvider.ProviderHolder.instance;
            FileNode file = provider.fromPath(group.getPath());
            if (!file.exists()) continue;
            String fileName = file.getName();
            if (fileName == null) continue;
            if (fileName.toLowerCase().equalsIgnoreCase(".nomedia")) continue;
            // Missing files, nameless entries, .nomedia markers and empty files are never hashed.
            // Anything that is not a regular file keeps a null hash and is skipped below.
            if (file.length() <= 0) continue;
            String hash = null;
            if (file.isFile()) {
                try {
                    InputStream stream = file.openStream();
                    if (stream != null) {
                        hash = FileSizeFormatter.computeHash(stream, "MD5", buffer.buffer, null);
                    }
                } catch (FileNotFoundException e) {
                    // files that cannot be opened are skipped
                }
            }
            if (!TextUtils.isEmpty(hash)) {
                finder.addToBucket(hash, group, (HashMap) bucket);
            }
        }

        DuplicateFinder finder = this.finder;
        // The class-wide lock stops concurrent tasks from racing on the shared HashMap and its
        // lists.
        synchronized (DuplicateFinder.class) {
            for (Map.Entry entry : ((Map<String, List>) bucket).entrySet()) {
                String key = (String) entry.getKey();
                for (AnalyzeGroup item : (List<AnalyzeGroup>) entry.getValue()) {
                    finder.addToBucket(key, item, finder.hashBuckets);
                }
            }
        }
    }
}
