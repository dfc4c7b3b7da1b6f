package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import app.files2.FileProvider;
import app.files3.FileInfo;
import app.scan.FileStoreDatabase;

import com.zenvevan.file.manager.provider.NonMediaDocumentsProvider;

import documents.DocumentUris;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * File index (job 10): the media scanner's step records a folder's files in the index database,
 * the category roots (archives, APK files) list them from the index through the provider URI, and
 * a deleted file leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileIndexJobTest {
    private static TreeSet<String> category(String root) {
        TreeSet<String> names = new TreeSet<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                DocumentUris.buildChildDocumentsUri(NonMediaDocumentsProvider.AUTHORITY, root), null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            }
        }
        return names;
    }

    @Test
    public void scannedFilesAreListedByCategory() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        for (String name : new String[] {"photos.zip", "tool.apk", "notes.txt"}) {
            Files.write(new File(dir, name).toPath(), new byte[] {1, 2, 3});
        }
        FileStoreDatabase index = FileStoreDatabase.instance;
        index.acquire();
        MediaScanner.instance.scanDirectory(new MediaScanner.ScanTask(FileProvider.ProviderHolder.instance.fromPath(dir.getPath()), false, false));
        CountDownLatch flushed = new CountDownLatch(1);
        index.runAfterFlush(flushed::countDown);
        assertTrue(flushed.await(20, TimeUnit.SECONDS));

        assertEquals(new TreeSet<>(Arrays.asList("photos.zip")), category(NonMediaDocumentsProvider.ARCHIVE_ROOT));
        assertEquals(new TreeSet<>(Arrays.asList("tool.apk")), category(NonMediaDocumentsProvider.APK_ROOT));

        // A deleted file leaves the index the way the junk clean reports it.
        File apk = new File(dir, "tool.apk");
        FileInfo gone = new FileInfo(FileProvider.ProviderHolder.instance.fromPath(apk.getPath()), false);
        assertTrue(apk.delete());
        index.acquire();
        index.dispatchListener(gone);
        CountDownLatch removed = new CountDownLatch(1);
        index.runAfterFlush(removed::countDown);
        assertTrue(removed.await(20, TimeUnit.SECONDS));
        assertTrue(category(NonMediaDocumentsProvider.APK_ROOT).isEmpty());
    }
}
