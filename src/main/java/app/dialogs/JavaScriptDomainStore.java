/*
 * Stores the domains listed in the JAVASCRIPT table of BrowserDbHelper's database and keeps them
 * in a static list for lookups. A new instance clears that list and refills it from the table;
 * add, remove and clear update the table and then the list, while matches only reads the list. All
 * instances share the one list, so constructing another store reloads it for everyone.
 */
package app.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import browser.BrowserDbHelper;

import java.util.ArrayList;
import java.util.Locale;

public final class JavaScriptDomainStore implements DomainStore {
    /**
     * Static and raw, shared by every instance; matches treats each entry as a String.
     */
    public static final ArrayList domains = new ArrayList();

    public final Context context;

    public JavaScriptDomainStore(Context context) {
        this.context = context;
        // Class-level lock keeps two constructors from mixing their clear and reload of the shared
        // list.
        synchronized (JavaScriptDomainStore.class) {
            SQLiteOpenHelper dbHelper = new BrowserDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            domains.clear();
            // The cursor is drained into a local list first, then copied into the shared one in
            // one step.
            ArrayList loaded = new ArrayList();
            // Sorted by DOMAIN, so the freshly loaded list is in order until add appends to its
            // end.
            Cursor cursor = db.query("JAVASCRIPT",
                    new String[]{"DOMAIN"},
                    null, null, null, null,
                    "DOMAIN");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    loaded.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            domains.addAll(loaded);
            dbHelper.close();
        }
    }

    @Override
    public boolean matches(String domain) {
        if (domain == null) {
            return false;
        }
        String host = hostOf(domain);
        for (String item : (ArrayList<String>) domains) {
            // Null or blank entries are passed over and never match.
            if (item == null || item.trim().isEmpty()) {
                continue;
            }
            String entry = hostOf(item);
            if (host.equals(entry) || host.endsWith("." + entry)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String value) {
        String trimmed = value.trim();
        // A scheme-less value like "example.org" has no parsed host, so the trimmed text stands
        // in; the result is lowercased with Locale.ROOT for case-free comparison.
        String host = Uri.parse(trimmed).getHost();
        return (host != null ? host : trimmed).toLowerCase(Locale.ROOT);
    }

    @Override
    public synchronized void add(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        // Only a non-blank name reaches the table, and it is stored trimmed.
        if (domain != null && !domain.trim().isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("DOMAIN", domain.trim());
            database.insert("JAVASCRIPT", null, values);
        }
        dbHandler.close();
        domains.add(domain);
    }

    @Override
    public synchronized void remove(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        if (domain != null && !domain.trim().isEmpty()) {
            // Deletes by the trimmed name, whereas the list drops the entry equal to the untrimmed
            // argument.
            database.delete("JAVASCRIPT",
                    "DOMAIN = ?",
                    new String[]{domain.trim()});
        }
        dbHandler.close();
        domains.remove(domain);
    }

    @Override
    public synchronized void clear() {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        // Deletes every row of the table before emptying the shared list.
        database.execSQL("DELETE FROM JAVASCRIPT");
        dbHandler.close();
        domains.clear();
    }
}
