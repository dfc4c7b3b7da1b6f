/*
 * Drives ExternalStorageProvider through DocumentUris calls against the external storage
 * directory. doc builds a document URI for an id of the form primary:path. children collects a
 * folder's child display names into a sorted set, so order doesn't matter. One test creates,
 * renames and deletes; the other packs a folder into a zip on a worker thread, lists the zip as a
 * folder and unpacks it.
 */
package com.zenvevan.file.manager.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import archive.CompressFormat;
import archive.CompressLevel;

import documents.DocumentUris;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local storage through the provider URI: browsing a folder, creating, renaming and deleting
 * items, and packing, browsing and unpacking a selection, as the folder screen asks
 * for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalStorageProviderTest {
    private static final String AUTHORITY = ExternalStorageProvider.AUTHORITY;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Ids starting with primary: map onto this directory, as the on-disk checks below show.
     */
    private final File root = Environment.getExternalStorageDirectory();

    private static Uri doc(String id) {
        return DocumentUris.buildDocumentUri(AUTHORITY, id);
    }

    private TreeSet<String> children(String id) {
        TreeSet<String> names = new TreeSet<>();
        try (Cursor cursor = resolver.query(DocumentUris.buildChildDocumentsUri(AUTHORITY, id), null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            }
        }
        return names;
    }

    @Test
    public void browseCreateRenameAndDelete() throws Exception {
        root.mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        // .hidden is created, yet the root lists only Photos and a.txt, so dot-named entries are
        // left out of listings.
        new File(root, ".hidden").mkdir();

        Uri folder = DocumentUris.createDocument(resolver, doc("primary:"), "vnd.android.document/directory", "Photos");
        // The new folder's id is the parent id with the name appended: primary: plus Photos gives
        // primary:Photos.
        assertEquals("primary:Photos", DocumentUris.getDocumentId(folder));
        assertEquals(new TreeSet<>(Arrays.asList("Photos", "a.txt")), children("primary:"));

        Uri renamed = DocumentUris.renameDocument(resolver, doc("primary:a.txt"), "b.txt");
        // Renaming yields a new id for the new name, and the content stays alpha under b.txt.
        assertEquals("primary:b.txt", DocumentUris.getDocumentId(renamed));
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "b.txt").toPath()), StandardCharsets.UTF_8));

        assertTrue(DocumentUris.deleteDocument(resolver, folder));
        assertFalse(new File(root, "Photos").exists());
    }

    @Test
    public void compressThenExtractThroughTheProvider() throws Exception {
        File docs = new File(root, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        new File(root, "out").mkdir();

        // The folder screen runs these off the main thread, as the tasks require.
        boolean[] done = new boolean[2];
        Thread worker = new Thread(() -> {
            // Packs primary:docs into docs.zip inside primary:, which uncompress then unpacks into
            // primary:out.
            done[0] = DocumentUris.compress(resolver, doc("primary:"), new ArrayList<>(Arrays.asList("primary:docs")),
                    CompressFormat.Zip, "", null, CompressLevel.STANDARD, null);
            done[1] = DocumentUris.uncompress(resolver, doc("primary:docs.zip"), "", doc("primary:out"));
        });
        worker.start();
        // join waits at most 60 s; the flags are read as they stand after that.
        worker.join(60000);
        assertTrue(done[0]);
        assertTrue(new File(root, "docs.zip").isFile());
        // The zip can be browsed as a folder whose only child is the packed docs folder.
        assertEquals(new TreeSet<>(Arrays.asList("docs")), children("primary:docs.zip"));
        assertTrue(done[1]);
        assertEquals(new TreeSet<>(Arrays.asList("docs")), children("primary:out"));
        // The path holds docs twice: one level named after the archive, then the docs folder
        // stored inside it.
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "out/docs/docs/a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
