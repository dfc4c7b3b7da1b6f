/*
 * Keeps the domains listed in the COOKIE table of BrowserDbHelper's database, mirrored in a static
 * in-memory list. Constructing a store reloads that list from the table; add, remove and clear
 * write to the table first and then update the list, and matches checks a URL or host against the
 * list without touching the database. Because the list is static, every instance shares it, and
 * the newest construction replaces what earlier ones loaded.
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

public final class CookieDomainStore implements DomainStore {
    /**
     * Raw list shared by all instances; matches reads its entries as String.
     */
    public static final ArrayList domains = new ArrayList();

    public final Context context;

    public CookieDomainStore(Context context) {
        this.context = context;
        // Locks on the class, so two constructions cannot interleave their clear and addAll on the
        // shared list.
        synchronized (CookieDomainStore.class) {
            SQLiteOpenHelper dbHelper = new BrowserDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            domains.clear();
            // Rows are collected separately and appended in a single addAll after the cursor is
            // closed.
            ArrayList loaded = new ArrayList();
            // Ordered by DOMAIN, so the list starts sorted; entries added later go at the end.
            Cursor cursor = db.query("COOKIE", new String[]{"DOMAIN"}, null, null, null, null, "DOMAIN");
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
            // Null or blank entries are skipped, so they can never match.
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
        // Uri.parse gives no host for a bare name such as "example.com" with no scheme, so the
        // trimmed text is used instead; either result is lowercased with Locale.ROOT so case never
        // affects matching.
        String host = Uri.parse(trimmed).getHost();
        return (host != null ? host : trimmed).toLowerCase(Locale.ROOT);
    }

    @Override
    public synchronized void add(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        // Null or blank names are not written to the table.
        if (domain != null && !domain.trim().isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("DOMAIN", domain.trim());
            database.insert("COOKIE", null, values);
        }
        dbHandler.close();
        domains.add(domain);
    }

    @Override
    public synchronized void remove(final String domain) {
        SQLiteOpenHelper dbHandler = new BrowserDbHelper(context);
        SQLiteDatabase database = dbHandler.getWritableDatabase();
        if (domain != null && !domain.trim().isEmpty()) {
            // The row is matched on the trimmed text, while the list entry is removed by equality
            // with the argument as given.
            database.delete("COOKIE",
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
        // Empties the whole table, then the shared list.
        database.execSQL("DELETE FROM COOKIE");
        dbHandler.close();
        domains.clear();
    }
}
