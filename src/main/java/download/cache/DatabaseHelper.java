/*
 * Opens the downloader's SQLite database with a reference count: each open() needs one matching
 * close(), and the database really closes only when the last user closes it. db holds the writable
 * handle between the first open and the last close. The static cursor getters return null for a
 * missing column or a SQL NULL instead of throwing. toContentValues maps a DownloadInfo onto
 * record's columns.
 */
package download.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.DownloadInfo;

import com.zenvevan.file.manager.FileApp;

/**
 * The downloader's own database: table "record" holds one row per download, "response_name" the
 * file name chosen for a url. Users open and close it around each use; db is null while closed.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    private int openCount;

    public DatabaseHelper() {
        super(FileApp.instance, "downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // AUTOINCREMENT keeps ids from being reused even after deletes. url and dir are NOT NULL,
        // so every record must carry both.
        database.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, dir TEXT NOT NULL,"
                + " name TEXT, name_server TEXT, status INTEGER, downloaded_size INTEGER, total_size INTEGER, speed INTEGER,"
                + " ok_downloader_id INTEGER, create_time INTEGER, finish_time INTEGER)");
        // url is the primary key, so each url holds at most one server name.
        database.execSQL("CREATE TABLE response_name (url TEXT PRIMARY KEY, name_server TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        // Only the first open fetches the handle; later opens only count, so nested users share
        // one db.
        if (openCount++ == 0) db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        // Closes beyond the number of opens are ignored instead of driving the count negative. The
        // last close shuts the helper and nulls db.
        if (openCount > 0 && --openCount == 0) {
            super.close();
            db = null;
        }
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an unknown column, which maps to null just like a SQL NULL.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // The boxed result keeps a NULL column distinct from 0.
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /** The row of a record; the id is left to the database. */
    public static ContentValues toContentValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("dir", info.dir);
        values.put("name", info.fileName);
        values.put("name_server", info.fileNameFromResponse);
        values.put("status", info.status);
        values.put("downloaded_size", info.downloadedSize);
        values.put("total_size", info.totalSize);
        values.put("speed", info.bytesPerSecond);
        values.put("ok_downloader_id", info.downloaderImplKey);
        values.put("create_time", info.createTime);
        values.put("finish_time", info.finishTime);
        return values;
    }
}
