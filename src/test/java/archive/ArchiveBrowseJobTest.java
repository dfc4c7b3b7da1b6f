package archive;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;

import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import documents.DocumentUris;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing an archive as a folder (job 7): the storage provider lists a zip's entries as the
 * archive's children, folders included, and opens an entry's content.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveBrowseJobTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private TreeMap<String, String> children(String id) {
        TreeMap<String, String> found = new TreeMap<>();
        try (Cursor cursor = resolver.query(DocumentUris.buildChildDocumentsUri(ExternalStorageProvider.AUTHORITY, id), null, null, null, null)) {
            while (cursor.moveToNext()) {
                found.put(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("document_id")));
            }
        }
        return found;
    }

    @Test
    public void zipEntriesAreBrowsedAndOpened() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("docs/a.txt"));
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        TreeMap<String, String> top = children("primary:pack.zip");
        assertEquals("[docs, readme.txt]", top.keySet().toString());
        TreeMap<String, String> docs = children(top.get("docs"));
        assertEquals("[a.txt]", docs.keySet().toString());
        try (InputStream in = resolver.openInputStream(DocumentUris.buildDocumentUri(ExternalStorageProvider.AUTHORITY, docs.get("a.txt")))) {
            assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
