/*
 * Checks that the external storage provider exposes archive files as folders. Each test writes an
 * archive into external storage, queries the provider for the children of the archive's document
 * id, and follows the returned ids to nested entries and their content. The RAR case builds its
 * archive by hand in memory, so no fixture file is needed. The zip case uses ZipOutputStream with
 * a nested entry to check that intermediate folders are listed.
 */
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
 * Browsing an archive as a folder: the storage provider lists a zip's or a rar's entries as
 * the archive's children, folders included, and opens an entry's content.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveBrowseJobTest {
    /**
     * Reaches the provider through the application's content resolver, as any client would.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Maps each child's display name to its document id; a TreeMap keeps the names sorted, so the
     * tests can compare the key set as one string.
     */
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

    /** A RAR 4 archive of one stored entry, as junrar reads it: marker, main header, file header and data. */
    private static byte[] storedRar(String name, byte[] data) {
        // The main header body is 11 bytes; with the 2-byte CRC written in front of it, the block
        // is 13 bytes, the size stored inside it.
        java.nio.ByteBuffer main = java.nio.ByteBuffer.allocate(11).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        main.put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // The data CRC goes into the file header; the same CRC32 object is then reused for the
        // header checksums.
        crc.update(data);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        // The file header body is 30 fixed bytes plus the name, and the size it stores is that
        // length plus the 2-byte CRC prefix: for readme.txt, 30 + 10 + 2 = 42.
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(30 + nameBytes.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // A long block (flag 0x8000) of type 0x74, stored (method 0x30), made on Unix.
        file.put((byte) 0x74).putShort((short) 0x8000).putShort((short) (32 + nameBytes.length)).putInt(data.length).putInt(data.length)
                .put((byte) 3).putInt((int) crc.getValue()).putInt(0x21000000).put((byte) 29).put((byte) 0x30)
                .putShort((short) nameBytes.length).putInt(0x81a4).put(nameBytes);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The fixed marker is written once, before any header.
        out.writeBytes(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        for (byte[] header : new byte[][] {main.array(), file.array()}) {
            // Reset so each header's CRC covers only that header, not the data or the previous
            // header hashed before it.
            crc.reset();
            crc.update(header);
            // Only the low 16 bits of the CRC are written, low byte first; write keeps the low 8
            // bits of each int it gets.
            out.write((int) crc.getValue());
            out.write((int) crc.getValue() >> 8);
            out.writeBytes(header);
        }
        // The stored data follows the file header unchanged, and its length matches both size
        // fields written into that header.
        out.writeBytes(data);
        return out.toByteArray();
    }

    @Test
    public void rarEntriesAreBrowsedAndOpened() throws Exception {
        File rar = new File(Environment.getExternalStorageDirectory(), "pack.rar");
        rar.getParentFile().mkdirs();
        java.nio.file.Files.write(rar.toPath(), storedRar("readme.txt", "hello".getBytes(StandardCharsets.UTF_8)));
        // The archive's document id is the root id followed by its path, and its children are the
        // entries.
        TreeMap<String, String> top = children("primary:pack.rar");
        assertEquals("[readme.txt]", top.keySet().toString());
        try (InputStream in = resolver.openInputStream(DocumentUris.buildDocumentUri(ExternalStorageProvider.AUTHORITY, top.get("readme.txt")))) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void zipEntriesAreBrowsedAndOpened() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            // Only a file entry is written under docs, with no separate folder entry, yet docs
            // must still be listed as a child.
            out.putNextEntry(new ZipEntry("docs/a.txt"));
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        TreeMap<String, String> top = children("primary:pack.zip");
        assertEquals("[docs, readme.txt]", top.keySet().toString());
        // Descends using the id the provider returned for docs rather than one built by hand.
        TreeMap<String, String> docs = children(top.get("docs"));
        assertEquals("[a.txt]", docs.keySet().toString());
        try (InputStream in = resolver.openInputStream(DocumentUris.buildDocumentUri(ExternalStorageProvider.AUTHORITY, docs.get("a.txt")))) {
            assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
