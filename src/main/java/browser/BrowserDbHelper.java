/*
 * Creates and migrates the schema of the browser database at version 4: history, script and cookie
 * domain lists, grid, bookmark and remote tables. Upgrades add only the tables older versions
 * lack, leaving existing rows in place.
 */
package browser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BrowserDbHelper extends SQLiteOpenHelper {
    public BrowserDbHelper(Context context) {
        super(context, "bd_browser.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE HISTORY ( TITLE text, URL text, TIME integer)");
        db.execSQL("CREATE TABLE JAVASCRIPT ( DOMAIN text)");
        db.execSQL("CREATE TABLE COOKIE ( DOMAIN text)");
        db.execSQL("CREATE TABLE GRID ( TITLE text, URL text, FILENAME text, ORDINAL integer)");
        db.execSQL("CREATE TABLE BOOKAMRK ( TITLE text, URL text, TIME integer)");
        db.execSQL("CREATE TABLE REMOTE ( DOMAIN text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 also lacks the bookmark table, so fall through to add the remote table too
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE BOOKAMRK ( TITLE text, URL text, TIME integer)");
            // Version 2 databases need only the remote table; version 3 and later take the default
            // branch and change nothing.
            case 2:
                db.execSQL("CREATE TABLE REMOTE ( DOMAIN text)");
                return;
            default:
                return;
        }
    }
}
