/*
 * Exercises the file index under Robolectric. Each test writes small files and gets them scanned,
 * either by calling MediaScanner.scanDirectory directly or by repeating the app's post-consent
 * start. It then waits on a latch that FileStoreDatabase.runAfterFlush counts down, always calling
 * acquire first. Results are read back two ways: category listings through the documents
 * providers' child URIs, and raw rows through FileStoreDatabase.query on numbered tables. The two
 * app-start tests mount TestStorage and reset it in finally.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import app.files2.FileProvider;
import app.files3.FileInfo;
import app.scan.FileStoreDatabase;

import app.prefs.Prefs;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.TestStorage;
import com.zenvevan.file.manager.provider.MediaDocumentsProvider;
import com.zenvevan.file.manager.provider.NonMediaDocumentsProvider;

import documents.DocumentUris;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * File index: the media scanner's step records a folder's files in the index database,
 * the category roots (archives, APK files) list them from the index through the provider URI, and
 * a deleted file leaves it. The app's start after consent runs the scan over the storage
 * roots, so each category lists its files, and a file deleted before the next start leaves it.
 * That start's scan compares with the saved index, so the deleted file's row goes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileIndexJobTest {
    private static TreeSet<String> category(String root) {
        return category(NonMediaDocumentsProvider.AUTHORITY, root);
    }

    private static TreeSet<String> category(String authority, String root) {
        TreeSet<String> names = new TreeSet<>();
        // Each row's _display_name goes into a sorted set, so comparisons ignore the provider's
        // row order and a repeated name counts once; getColumnIndexOrThrow fails the test if the
        // cursor lacks that column.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                DocumentUris.buildChildDocumentsUri(authority, root), null, null, null, null)) {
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
        // notes.txt is neither an archive nor an APK, so the exact-set checks below also show the
        // scan put it in neither root.
        for (String name : new String[] {"photos.zip", "tool.apk", "notes.txt"}) {
            Files.write(new File(dir, name).toPath(), new byte[] {1, 2, 3});
        }
        FileStoreDatabase index = FileStoreDatabase.instance;
        index.acquire();
        MediaScanner.instance.scanDirectory(new MediaScanner.ScanTask(FileProvider.ProviderHolder.instance.fromPath(dir.getPath()), false, false));
        CountDownLatch flushed = new CountDownLatch(1);
        index.runAfterFlush(flushed::countDown);
        // The 20 second bound makes a runnable that never runs fail the test instead of hanging
        // it.
        assertTrue(flushed.await(20, TimeUnit.SECONDS));

        assertEquals(new TreeSet<>(Arrays.asList("photos.zip")), category(NonMediaDocumentsProvider.ARCHIVE_ROOT));
        assertEquals(new TreeSet<>(Arrays.asList("tool.apk")), category(NonMediaDocumentsProvider.APK_ROOT));

        // A deleted file leaves the index the way the junk clean reports it.
        File apk = new File(dir, "tool.apk");
        // The FileInfo is built from the path while the file still exists; the file is deleted
        // only afterwards, and then that FileInfo is handed to dispatchListener.
        FileInfo gone = new FileInfo(FileProvider.ProviderHolder.instance.fromPath(apk.getPath()), false);
        assertTrue(apk.delete());
        index.acquire();
        index.dispatchListener(gone);
        CountDownLatch removed = new CountDownLatch(1);
        index.runAfterFlush(removed::countDown);
        assertTrue(removed.await(20, TimeUnit.SECONDS));
        assertTrue(category(NonMediaDocumentsProvider.APK_ROOT).isEmpty());
    }

    /** The names of a category that are among the given ones (the other test's files stay on the volume). */
    private static TreeSet<String> mine(TreeSet<String> names, List<String> mine) {
        names.retainAll(mine);
        return names;
    }

    /** What the app does at each start after consent, with storage access; waits for its scan to be written. */
    private static void startApp() throws Exception {
        // commit stores synchronously, so the flag is saved before initAfterPrivacyAgreed is
        // called; apply would write it in the background.
        Prefs.prefs.edit().putBoolean("agree_privacy_policy", true).commit();
        FileApp.instance.initAfterPrivacyAgreed();
        // Polls every 50 ms for at most 400 turns, about 20 seconds, while the scanner reports
        // running; hitting the limit fails nothing, and the flush wait below still follows.
        for (int i = 0; i < 400 && MediaScanner.instance.running; i++) {
            Thread.sleep(50);
        }
        CountDownLatch flushed = new CountDownLatch(1);
        FileStoreDatabase.instance.acquire();
        FileStoreDatabase.instance.runAfterFlush(flushed::countDown);
        assertTrue(flushed.await(20, TimeUnit.SECONDS));
    }

    /** The archive table's rows under dir, path to rowid (a rewritten row gets a new one). */
    private static Map<String, Long> archiveRows(File dir) {
        TreeMap<String, Long> rows = new TreeMap<>();
        // Asks table 6 for path and rowid, which the callback reads in that projection order. The
        // pattern dir + "/%" takes every path below dir at any depth but not dir itself: for
        // /m/Mine it matches /m/Mine/e.7z but not /m/Mine.
        FileStoreDatabase.instance.query(false, 6, new String[] {"path", "rowid"}, "path LIKE ?", new String[] {dir + "/%"},
                cursor -> rows.put(cursor.getString(0), cursor.getLong(1)));
        return rows;
    }

    /** The folder table's paths under dir. */
    private static TreeSet<String> folderRows(File dir) {
        TreeSet<String> rows = new TreeSet<>();
        // For dir /m/Trips, the folder /m/Trips/2019 matches and /m/Trips itself doesn't, which is
        // why the first start's check expects that one path only.
        FileStoreDatabase.instance.query(false, 0, new String[] {"path"}, "path LIKE ?", new String[] {dir + "/%"},
                cursor -> rows.add(cursor.getString(0)));
        return rows;
    }

    @Test
    public void appStartDropsDeletedFolder() throws Exception {
        File dir = new File(TestStorage.mount(true), "Trips");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(dir, "2019");
        folder.mkdirs();
        try {
            startApp();
            assertEquals(new TreeSet<>(Arrays.asList(folder.getPath())), folderRows(dir));
            // File.delete removes a directory only when it is empty, which 2019 is.
            assertTrue(folder.delete());
            startApp();
            assertTrue(folderRows(dir).isEmpty());
        } finally {
            TestStorage.reset();
        }
    }

    @Test
    public void appStartIndexesEachCategoryAndDropsDeletedFiles() throws Exception {
        File dir = new File(TestStorage.mount(true), "Mine");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir.mkdirs();
        List<String> mine = Arrays.asList("a.pdf", "b.docx", "c.txt", "d.zip", "e.7z", "f.apk", "g.jpg", "h.mp3");
        for (String name : mine) {
            Files.write(new File(dir, name).toPath(), new byte[] {1, 2, 3});
        }
        try {
            startApp();
            assertEquals(new TreeSet<>(Arrays.asList("a.pdf", "b.docx", "c.txt")), mine(category(NonMediaDocumentsProvider.DOCUMENT_ROOT), mine));
            assertEquals(new TreeSet<>(Arrays.asList("d.zip", "e.7z")), mine(category(NonMediaDocumentsProvider.ARCHIVE_ROOT), mine));
            assertEquals(new TreeSet<>(Arrays.asList("f.apk")), mine(category(NonMediaDocumentsProvider.APK_ROOT), mine));
            // Images are listed per folder, under a root id of images_bucket: followed by the
            // folder's path; audio comes from the single audio_root.
            assertEquals(new TreeSet<>(Arrays.asList("g.jpg")), mine(category(MediaDocumentsProvider.AUTHORITY, "images_bucket:" + dir.getPath()), mine));
            assertEquals(new TreeSet<>(Arrays.asList("h.mp3")), mine(category(MediaDocumentsProvider.AUTHORITY, "audio_root"), mine));

            // Deleted before the next start: that start's scan takes it out of its category and
            // its index row out; an added file gets a row, an unchanged one keeps its row as it was.
            Map<String, Long> before = archiveRows(dir);
            assertTrue(new File(dir, "d.zip").delete());
            Files.write(new File(dir, "i.zip").toPath(), new byte[] {1});
            startApp();
            // i.zip is not in mine, so it is filtered out here even though the archive table holds
            // its row, as the next check shows.
            assertEquals(new TreeSet<>(Arrays.asList("e.7z")), mine(category(NonMediaDocumentsProvider.ARCHIVE_ROOT), mine));
            Map<String, Long> after = archiveRows(dir);
            assertEquals(new TreeSet<>(Arrays.asList(dir + "/e.7z", dir + "/i.zip")), after.keySet());
            // An equal rowid for e.7z shows the second start left its row untouched.
            assertEquals(before.get(dir + "/e.7z"), after.get(dir + "/e.7z"));
        } finally {
            TestStorage.reset();
        }
    }
}
