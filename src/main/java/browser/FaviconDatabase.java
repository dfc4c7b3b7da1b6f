/*
 * Stores one PNG favicon per host name in its own SQLite database and reads it back as a Bitmap.
 * hostOf reduces a URL to its host, which serves as the key for both putFavicon and getFavicon.
 * showFavicon wraps the lookup and fills an ImageView, falling back to a default resource. Each
 * read or write opens the database and closes it before returning, and both are synchronized on
 * the instance.
 */
package browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class FaviconDatabase extends SQLiteOpenHelper {
    public FaviconDatabase(Context context) {
        super(context, "favicon.db", null, 1);
    }

    /**
     * Returns null for an empty URL, one that fails URI parsing, or one whose URI has no host
     * part.
     */
    public static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
        return uri.getHost();
    }

    public static void showFavicon(Context context, View view, String url, int imageView, int defaultFavicon) {
        ImageView icFavicon = (ImageView) view.findViewById(imageView);
        // A new helper is built on each call, so nothing is cached between calls.
        FaviconDatabase favicon = new FaviconDatabase(context);
        Bitmap bitmap = favicon.getFavicon(url);
        // Does nothing when the view has no child with the given id.
        if (icFavicon != null) {
            if (bitmap != null) {
                icFavicon.setImageBitmap(bitmap);
            } else {
                icFavicon.setImageResource(defaultFavicon);
            }
        }
    }

    public final synchronized void putFavicon(String url, Bitmap bitmap) throws SQLiteException {
        String domain = hostOf(url);
        if (domain != null) {
            domain = domain.trim();
        }
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting keeps at most one image row per domain, replacing any older
        // icon.
        db.delete("Favicon", "domain = ?", new String[]{domain});

        //store the icon as PNG
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] image = bos.toByteArray();
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        values.put("image", image);
        db.insert("Favicon", null, values);

        db.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Favicon(domain TEXT,image BLOB);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldversion, int newverison) {
        // Any schema change discards all stored icons and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS Favicon");
        db.execSQL("CREATE TABLE IF NOT EXISTS Favicon(domain TEXT,image BLOB);");
    }

    public final synchronized Bitmap getFavicon(String url) {
        if (url == null) {
            return null;
        }
        String domain = hostOf(url);
        if (domain == null) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Favicon", new String[]{"domain", "image"}, "domain = ?", new String[]{domain}, null, null, null, null);

        // A host with no stored icon returns null, which showFavicon turns into the default image.
        if (cursor == null || !cursor.moveToFirst()) {
            db.close();
            return null;
        }
        byte[] data = cursor.getBlob(1);
        cursor.close();
        db.close();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
