/*
 * Exercises ExplorerProvider through the application's ContentResolver. One test inserts the same
 * bookmark twice and deletes it twice. The other checks the preset server connection, then updates
 * and deletes an inserted connection by its item URI. count runs a query with an optional
 * selection and returns its row count.
 */
package com.zenvevan.file.manager.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's own database behind its provider URI: bookmarks toggled from a folder's menu (and
 * shown on the home tab) and saved connections with the device's FTP server row.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void bookmarkIsAddedOnceAndRemovedLikeTheMenuToggle() {
        boolean[] changed = {false};
        // The observer covers descendants of the bookmark URI and only flips the flag; the looper
        // is idled before the flag is checked.
        resolver.registerContentObserver(ExplorerProvider.buildBookmarkUri(), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        ContentValues values = new ContentValues();
        values.put("document_id", "primary:Music");
        values.put("title", "Music");
        values.put("authority", "com.zenvevan.file.manager.externalstorage.documents");
        resolver.insert(ExplorerProvider.buildBookmarkUri(), values);
        values.put("title", "Songs");
        // Same document_id and authority with a new title: a total of one row, titled Songs, shows
        // the second insert replaced the first instead of adding a duplicate.
        resolver.insert(ExplorerProvider.buildBookmarkUri(), values);
        ShadowLooper.idleMainLooper();
        assertTrue(changed[0]);
        assertEquals(1, count(ExplorerProvider.bookmarksUri(), "title = ?", "Songs"));
        assertEquals(1, count(ExplorerProvider.bookmarksUri(), null));

        String[] args = {"primary:Music", "com.zenvevan.file.manager.externalstorage.documents"};
        // The first delete removes the single row; the second finds nothing and returns 0.
        assertEquals(1, resolver.delete(ExplorerProvider.buildBookmarkUri(), "document_id = ? AND authority = ?", args));
        assertEquals(0, resolver.delete(ExplorerProvider.buildBookmarkUri(), "document_id = ? AND authority = ?", args));
    }

    @Test
    public void serverRowIsThereAndConnectionsAreEditedById() {
        // Exactly one row of type server exists before anything is inserted.
        assertEquals(1, count(ExplorerProvider.getConnectionsUri(), "type=? ", "server"));
        ContentValues values = new ContentValues();
        values.put("type", "ftp");
        values.put("host", "127.0.0.1");
        // insert returns the new row's item URI, which update, query and delete then address by
        // id.
        Uri item = resolver.insert(ExplorerProvider.getConnectionsUri(), values);
        values.put("port", 2100);
        // Update by item URI with no selection changes exactly that row, setting port 2100.
        assertEquals(1, resolver.update(item, values, null, null));
        assertEquals(1, count(item, "port = ?", "2100"));
        assertEquals(1, resolver.delete(item, "type = ?", new String[]{"ftp"}));
        // Only the preset server row remains after the delete.
        assertEquals(1, count(ExplorerProvider.getConnectionsUri(), null));
    }
}
