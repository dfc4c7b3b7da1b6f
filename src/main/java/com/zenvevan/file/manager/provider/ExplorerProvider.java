/*
 * Keeps bookmarks and saved connections in one SQLite database and serves both tables through the
 * standard query, insert, update and delete calls. The URI picks the table. A numeric last segment
 * narrows the call to one row by adding an "_id" test to the caller's own selection. Each
 * successful write notifies observers of the URI it was made on, and query cursors register for
 * that same URI, so lists built on them reload after changes. The helper is created in onCreate
 * and opens the database on each data call.
 */
package com.zenvevan.file.manager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own database as a content provider: bookmarked folders ("bookmark") and saved
 * connections ("connection"), which hold both network servers (SMB/FTP/WebDAV) and cloud accounts
 * (rows with a file_system column).
 */
public final class ExplorerProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zenvevan.file.manager.explorer";
    public static final String TABLE_BOOKMARK = "bookmark";
    public static final String TABLE_CONNECTION = "connection";

    /**
     * Codes 1 and 3 match whole tables, and 2 and 4 match a single row. "/#" matches only a
     * numeric segment, so "bookmark/abc" finds no match and table() rejects it.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, TABLE_BOOKMARK, 1);
        MATCHER.addURI(AUTHORITY, TABLE_BOOKMARK + "/#", 2);
        MATCHER.addURI(AUTHORITY, TABLE_CONNECTION, 3);
        MATCHER.addURI(AUTHORITY, TABLE_CONNECTION + "/#", 4);
    }

    /**
     * Set in onCreate; every data call reads it, so they all rely on onCreate having run first.
     */
    private DatabaseHelper helper;

    /**
     * bookmarksUri and getContentUri return this same collection URI, just as getUri returns
     * getConnectionsUri.
     */
    public static Uri buildBookmarkUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(TABLE_BOOKMARK).build();
    }

    public static Uri bookmarksUri() {
        return buildBookmarkUri();
    }

    public static Uri getContentUri() {
        return buildBookmarkUri();
    }

    public static Uri getConnectionsUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(TABLE_CONNECTION).build();
    }

    public static Uri getUri() {
        return getConnectionsUri();
    }

    /** Creates the two tables; each row id is the "_id" column. */
    public static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "explorer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ON CONFLICT REPLACE means inserting a bookmark for an authority and document id
            // already saved deletes the old row and inserts the new one. A folder is therefore
            // bookmarked at most once, and the replacing row gets a fresh _id.
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " title TEXT, authority TEXT, document_id TEXT, path TEXT,"
                    + " UNIQUE (authority, document_id) ON CONFLICT REPLACE)");
            // Network servers and cloud accounts share this table; columns a kind of connection
            // does not use stay null, and anonymous_login defaults to 0.
            db.execSQL("CREATE TABLE " + TABLE_CONNECTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " title TEXT, type TEXT, scheme TEXT, host TEXT, port INTEGER, username TEXT,"
                    + " password TEXT, path TEXT, encoding TEXT, anonymous_login INTEGER DEFAULT 0,"
                    + " file_system TEXT, user_name TEXT, user_id TEXT, access_token TEXT,"
                    + " refresh_token TEXT, access_token_expires_in INTEGER, create_time INTEGER,"
                    + " modified_time INTEGER)");
            // The device's own FTP server (the server tab) is a "server" connection serving the
            // storage root, anonymous by default; the tab edits it.
            ContentValues server = new ContentValues();
            server.put("title", "FTP server");
            server.put("type", "server");
            server.put("scheme", "ftp");
            server.put("host", "localhost");
            server.put("port", 2121);
            server.put("username", "anonymous");
            server.put("password", "");
            // The storage path is read once, when the database file is first created.
            server.put("path", android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
            server.put("anonymous_login", 1);
            db.insert(TABLE_CONNECTION, null, server);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * An unmatched URI throws IllegalArgumentException, so every data call fails before touching
     * the database.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
            case 2:
                return TABLE_BOOKMARK;
            case 3:
            case 4:
                return TABLE_CONNECTION;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Adds "_id = ?" for item URIs, keeping the caller's selection and arguments. */
    private static String[] itemArgs(Uri uri, String[] args) {
        int code = MATCHER.match(uri);
        if (code != 2 && code != 4) return args;
        int size = args == null ? 0 : args.length;
        String[] result = new String[size + 1];
        if (size > 0) System.arraycopy(args, 0, result, 0, size);
        // The id goes last because itemSelection puts "_id = ?" last. For example, "connection/5"
        // with selection "type = ?" and args ["server"] gives "(type = ?) AND _id = ?" with
        // ["server", "5"].
        result[size] = uri.getLastPathSegment();
        return result;
    }

    private static String itemSelection(Uri uri, String selection) {
        int code = MATCHER.match(uri);
        if (code != 2 && code != 4) return selection;
        // The parentheses keep an OR in the caller's selection from escaping the id test. "a = 1
        // OR b = 2" becomes "(a = 1 OR b = 2) AND _id = ?".
        return selection == null || selection.isEmpty() ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection,
                itemSelection(uri, selection), itemArgs(uri, selectionArgs), null, null, sortOrder);
        // Registering the query URI lets notifyChange from insert, update and delete make this
        // cursor reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
        // no notification. Otherwise the result is the request URI plus the new id: ".../bookmark"
        // and id 7 give ".../bookmark/7".
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), itemSelection(uri, selection), itemArgs(uri, selectionArgs));
        // Observers hear only when at least one row changed, so deleting a missing id is silent.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, itemSelection(uri, selection), itemArgs(uri, selectionArgs));
        // Same rule as delete: an update that matches no row sends no notification.
        if (count > 0) notifyChange(uri);
        return count;
    }
}
