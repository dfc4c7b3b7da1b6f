/*
 * Shared helper that gives archive handlers unique scratch file paths in one cache folder.
 */
package archive;

import com.zenvevan.file.manager.FileApp;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Temporary files of the archive handlers, under the app's cache folder "archive_temp".
 */
public final class TempFiles {
    public static final AtomicInteger counter = new AtomicInteger();

    private TempFiles() {
    }

    /** A fresh, not yet existing file; the caller deletes it when done. */
    public static File newTempFile(String name) {
        File dir = new File(FileApp.instance.getCacheDir(), "archive_temp");
        dir.mkdirs();
        // The counter prefix keeps names apart: two successive calls with "a.zip" give names such
        // as "4_a.zip" and "5_a.zip".
        File file = new File(dir, counter.incrementAndGet() + "_" + name);
        // Removes a file left by an earlier process whose counter reached the same value.
        file.delete();
        return file;
    }
}
