/*
 * Reads and writes the browser's SQLite tables for history, bookmarks and start-page grid entries,
 * turning each cursor row into a BrowserRecord through rowOf. Callers must call open before any
 * query or insert, since db stays null until then, and close releases the helper's connection. Two
 * flag bits, 16 and 32, are packed into a numeric column on write and unpacked in rowOf on read.
 * For bookmarks the same column also carries a small time value in its low four bits.
 */
package browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import browser.BrowserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class BrowserDao {
    /**
     * Null until open runs; every query, insert and delete below uses it.
     */
    public SQLiteDatabase db;
    public final BrowserDbHelper helper;

    public BrowserDao(Context context) {
        this.helper = new BrowserDbHelper(context);
    }

    public final void open(boolean writable) {
        db = !writable ? helper.getReadableDatabase() : helper.getWritableDatabase();
    }

    /**
     * Reads columns 0 to 2 as title, url and a packed number; that third column is TIME for
     * history and bookmarks but FILENAME for grid rows. Example for a bookmark stored as 51: 51 &
     * 16 and 51 & 32 set both flags, 51 & 0xF gives time 3, and flags is then cleared. History
     * rows keep only the bits above the low eight in flags.
     */
    public static BrowserRecord rowOf(Cursor cursor, int type) {
        BrowserRecord r = new BrowserRecord();
        r.title = cursor.getString(0);
        r.url = cursor.getString(1);
        r.flags = cursor.getLong(2);
        r.type = type;
        if (type == 1 || type == 2) {
            r.flagOne = (r.flags & 16L) == 16L;
            r.flagTwo = (r.flags & 32L) == 32L;
            if (type == 2) {
                r.time = r.flags & 0xFL;
            }
            r.flags = 0L;
        } else {
            if (type == 0) {
                r.flagOne = (r.flags & 16L) == 16L;
                r.flagTwo = (r.flags & 32L) == 32L;
                r.flags &= ~0xFFL;
            }
        }
        return r;
    }

    public final void close() {
        helper.close();
    }

    public final void deleteByUrl(String url, String table) {
        // Null or blank URLs are ignored, and the URL is trimmed to match how the add methods
        // store it.
        if (url != null && !url.trim().isEmpty()) {
            db.delete(table, "URL = ?", new String[]{url.trim()});
        }
    }

    public final ArrayList getHistory() {
        ArrayList history = new ArrayList();
        // Rows are walked from first to last; an empty table yields an empty list because
        // isAfterLast is true at once.
        Cursor cursor = db.query("HISTORY", new String[]{"TITLE", "URL", "TIME"}, null, null, null, null, "TIME COLLATE NOCASE;");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BrowserRecord row = rowOf(cursor, 0);
            history.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return history;
    }

    public final LinkedList getBookmarks() {
        LinkedList bookmarks = new LinkedList();
        Cursor cursor = db.query("BOOKAMRK", new String[]{"TITLE", "URL", "TIME"},
                null, null, null, null, "TITLE COLLATE NOCASE;");
        if (cursor == null)
            return bookmarks;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bookmarks.add(rowOf(cursor, 2));
            cursor.moveToNext();
        }
        cursor.close();
        // The query sorts by title ascending, so reversing returns titles in descending order.
        Collections.reverse(bookmarks);
        return bookmarks;
    }

    public final LinkedList getGrid() {
        LinkedList grid = new LinkedList();
        // The sort column comes from the "sort_start_site" preference and defaults to "ordinal".
        String _sort_start_site = BrowserConfig.getInstance().prefs.getString("sort_start_site", "ordinal");
        Cursor cursor = db.query("GRID", new String[]{"TITLE", "URL", "FILENAME", "ORDINAL"}, null, null, null, null, _sort_start_site + " COLLATE NOCASE;");
        if (cursor == null)
            return grid;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            grid.add(rowOf(cursor, 1));
            cursor.moveToNext();
        }
        cursor.close();
        // Only non-ordinal sorts are reversed, giving descending order; ordinal order stays
        // ascending.
        if (!_sort_start_site.equals("ordinal"))
            Collections.reverse(grid);
        return grid;
    }

    public final void addBookmark(BrowserRecord browserRecord) {
        // Records with a blank title or URL, an unset flag, or negative flags are dropped without
        // any error.
        if (browserRecord.title == null || browserRecord.title.trim().isEmpty() || browserRecord.url == null || browserRecord.url.trim().isEmpty() || browserRecord.flagOne == null || browserRecord.flagTwo == null || browserRecord.flags < 0)
            return;
        ContentValues cv = new ContentValues();
        cv.put("TITLE", browserRecord.title.trim());
        cv.put("URL", browserRecord.url.trim());
        // Adds the flag bits on top of time; rowOf recovers time through the 0xF mask, so only
        // times 0 to 15 come back intact. Example: time 3 with both flags stores 51.
        cv.put("TIME", browserRecord.time + (browserRecord.flagOne ? 16 : 0) + (browserRecord.flagTwo ? 32 : 0));
        db.insert("BOOKAMRK", null, cv);
    }

    public final boolean addGridItem(BrowserRecord browserRecord) {
        // A record from the no-argument constructor always fails here, because its ordinal is
        // fixed at -1.
        if (browserRecord == null || browserRecord.title == null || browserRecord.title.trim().isEmpty() || browserRecord.url == null || browserRecord.url.trim().isEmpty() || browserRecord.flagOne == null || browserRecord.flagTwo == null || browserRecord.flags < 0 || browserRecord.ordinal < 0)
            return false;
        ContentValues cv = new ContentValues();
        cv.put("TITLE", browserRecord.title.trim());
        cv.put("URL", browserRecord.url.trim());
        // Only the flag bits go into FILENAME, for example 16 when just flagOne is set; rowOf
        // reads this column back as the packed number.
        cv.put("FILENAME", (long) (browserRecord.flagOne ? 16 : 0) + (long) (browserRecord.flagTwo ? 32 : 0));
        cv.put("ORDINAL", browserRecord.ordinal);
        db.insert("GRID", null, cv);
        return true;
    }

    public final boolean exists(String sysid, String table) {
        if (sysid == null || sysid.trim().isEmpty())
            return false;
        Cursor c = db.query(table, new String[]{"URL"}, "URL=?", new String[]{sysid.trim()}, null, null, null);
        boolean exists = false;
        if (c != null) {
            // moveToFirst is true when at least one row matches the trimmed URL.
            exists = c.moveToFirst();
            c.close();
        }
        return exists;
    }
}
