/*
 * Reference-counted SQLite helper: the first open() opens the connection, and the matching last
 * close() shuts it.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvevan.file.manager.FileApp;

/**
 * The app's own document table: the folders pinned to the top of their parent folder. Opened for
 * each use and closed again; nested uses share one connection.
 */
public final class DocumentDatabase extends SQLiteOpenHelper {
    /** The open connection while a use is running, else null. */
    public SQLiteDatabase db;
    private int users;

    public DocumentDatabase() {
        super(FileApp.instance, "documents.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS top_folder (doc_id TEXT NOT NULL PRIMARY KEY, parent_doc_id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        // Only the first user opens the connection; nested users reuse db.
        if (users++ == 0) {
            db = getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        // Extra close() calls at zero users do nothing; the last one closes the connection and
        // clears db.
        if (users > 0 && --users == 0) {
            super.close();
            db = null;
        }
    }
}
