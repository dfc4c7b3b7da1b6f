/*
 * Maintains the domains listed in the REMOTE table of BrowserDbHelper's database, with a static
 * in-memory copy used for lookups. Each constructor call wipes the copy and reloads it from the
 * table; add, remove and clear change the table and then the copy, and matches compares a URL or
 * host against the copy alone. The copy is static, so all instances see the same list and a later
 * construction replaces it.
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

public final class RemoteDomainStore implements DomainStore {
    /**
     * One raw list for all instances; matches reads each entry as a String.
     */
    public static final ArrayList domains = new ArrayList();

    public final Context context;

    public RemoteDomainStore(Context context) {
        this.context = context;
        // Synchronizing on the class stops two constructors from interleaving their clear and
        // addAll.
        synchronized (RemoteDomainStore.class) {
            SQLiteOpenHelper dbHelper = new BrowserDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            domains.clear();
            // Rows are gathered into a local list, then added to the shared list once the cursor
            // is closed.
            ArrayList loaded = new ArrayList();
            // Ordered by DOMAIN, so the reloaded list is sorted; add appends later entries at the
            // end.
            Cursor cursor = db.query("REMOTE",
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
            // Blank or null entries are ignored rather than matched.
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
        // With no scheme, as in "host.net", getHost is null and the trimmed text is used; the
        // value is then lowercased with Locale.ROOT so case does not matter.
        String host = Uri.parse(trimmed).getHost();
        return (host != null ? host : trimmed).toLowerCase(Locale.ROOT);
    }

    @Override
    public synchronized void add(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        // The table only receives a non-blank name, trimmed before insert.
        if (domain != null && !domain.trim().isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("DOMAIN", domain.trim());
            database.insert("REMOTE", null, values);
        }
        dbHandler.close();
        domains.add(domain);
    }

    @Override
    public synchronized void remove(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        if (domain != null && !domain.trim().isEmpty()) {
            // The delete uses the trimmed name; the list removes the element equal to the argument
            // exactly as passed.
            database.delete("REMOTE",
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
        // Clears all rows from the table, then the shared list.
        database.execSQL("DELETE FROM REMOTE");
        dbHandler.close();
        domains.clear();
    }
}
