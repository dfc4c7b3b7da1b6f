/*
 * Runs the query on a background thread and copies its rows into a MatrixCursor with authority and
 * root columns added. It then sorts the copy and trims it to the limit. deliverResult keeps one
 * live result and closes the one it replaces. A content observer on the cursor's notification URI
 * calls onContentChanged, which reloads a started loader or marks the change for onStartLoading.
 * onReset unregisters the observer and closes the kept result.
 */
package loaders;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import app.model.AnalyzeGroup;

import com.zenvevan.file.manager.DocumentsHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import model.DocumentInfo;
import model.LoaderResult;
import model.RootInfo;

/**
 * Loads one folder listing (type 1), a search (type 2) or an analysis folder (type 4) from a
 * document provider, sorted by the screen's sort mode with pinned rows first, then folders, and
 * reloads when the provider reports a change.
 */
public class DocumentsLoader extends AsyncTaskLoader<LoaderResult> {

    public final int type;
    public final RootInfo root;
    public final DocumentInfo doc;
    public final Uri uri;
    public final int sortMode;
    public final int limit;
    public final AnalyzeGroup group;
    public final boolean forceRefresh;
    public final Object argsFactory;
    public final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    /**
     * The last delivered result; it holds the sorted cursor and is closed when it is replaced or
     * when the loader is reset.
     */
    public LoaderResult result;
    /** The screen that asked; a Loader's own context is the application. */
    private final Context host;

    public DocumentsLoader(Context context, int type, RootInfo root, DocumentInfo doc, Uri uri, int sortMode,
                           int limit, AnalyzeGroup group, boolean forceRefresh, Object argsFactory) {
        super(context);
        this.host = context;
        this.type = type;
        this.root = root;
        this.doc = doc;
        this.uri = uri;
        this.sortMode = sortMode;
        this.limit = limit;
        this.group = group;
        this.forceRefresh = forceRefresh;
        this.argsFactory = argsFactory;
    }

    /** The sort mode given, else the screen's (0 name, 1 newest, 2 largest, 3 type). */
    private int effectiveSortMode() {
        // A negative sortMode leaves the choice to the screen; a host that is not a DocumentsHost
        // falls back to 0, sorting by name.
        if (sortMode >= 0) return sortMode;
        return host instanceof DocumentsHost ? ((DocumentsHost) host).getDisplayState().sortMode : 0;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult loaded = new LoaderResult();
        ContentResolver resolver = getContext().getContentResolver();
        // force_refresh goes only into the queried URI; the provider client is still found by the
        // plain URI's authority.
        Uri queryUri = forceRefresh ? uri.buildUpon().appendQueryParameter("force_refresh", "true").build() : uri;
        // Try-with-resources closes the client on every path, including the failures caught below.
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(uri.getAuthority())) {
            if (client == null) throw new IllegalStateException("No provider for " + uri.getAuthority());
            Cursor cursor = client.query(queryUri, null, null, null, null);
            if (cursor == null) throw new IllegalStateException("Failed to query " + uri);
            // Rows are copied out before the cursor is closed, so the result never reads from the
            // provider's cursor.
            loaded.cursor = sorted(cursor);
            Uri notifyUri = cursor.getNotificationUri();
            if (notifyUri != null) {
                // Unregistering first keeps the observer registered at most once, on the latest
                // notification URI, across reloads.
                resolver.unregisterContentObserver(observer);
                resolver.registerContentObserver(notifyUri, true, observer);
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure, including a missing provider or a null cursor, is returned in the
            // result instead of being thrown; loaded.cursor is never set on this path.
            loaded.exception = e;
        }
        return loaded;
    }

    /** Copies the rows into a new cursor in display order; analysis folders show their totals. */
    private MatrixCursor sorted(Cursor cursor) {
        // Each row also names its provider and root ("android:authority", "android:rootId"), so
        // a row alone can be turned back into its document.
        String[] given = cursor.getColumnNames();
        String[] columns = Arrays.copyOf(given, given.length + 2);
        columns[given.length] = "android:authority";
        columns[given.length + 1] = "android:rootId";
        // A missing column gives -1, and every use below checks for that, so a provider without
        // _size still sorts by name.
        final int nameColumn = cursor.getColumnIndex("_display_name");
        final int mimeColumn = cursor.getColumnIndex("mime_type");
        final int sizeColumn = cursor.getColumnIndex("_size");
        final int dateColumn = cursor.getColumnIndex("last_modified");
        final int flagsColumn = cursor.getColumnIndex("flags");
        ArrayList<Object[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            Object[] row = new Object[columns.length];
            row[given.length] = uri.getAuthority();
            row[given.length + 1] = root != null ? root.rootId : null;
            for (int i = 0; i < given.length; i++) {
                // Each value keeps its cursor type: integers become Long, floats become Double,
                // nulls stay null, and anything else is read as a string.
                int kind = cursor.getType(i);
                row[i] = kind == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                        : kind == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i)
                        : kind == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i);
            }
            // In an analysis folder, a row's size is replaced by its group's total, matched by
            // display name; a child group totalling 5000 shows 5000 whatever the provider
            // reported.
            if (group != null && group.children != null && nameColumn >= 0 && sizeColumn >= 0) {
                AnalyzeGroup child = group.children.get((String) row[nameColumn]);
                if (child != null) row[sizeColumn] = child.size;
            }
            rows.add(row);
        }
        // Analysis folders always sort by size, largest first, whatever the screen's mode is.
        final int mode = group != null ? 2 : effectiveSortMode();
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                // 0x400000: pinned to the top of its folder.
                boolean pinA = flagsColumn >= 0 && (number(a[flagsColumn]) & 0x400000) != 0;
                boolean pinB = flagsColumn >= 0 && (number(b[flagsColumn]) & 0x400000) != 0;
                // Pinned rows lead in every sort mode.
                if (pinA != pinB) return pinA ? -1 : 1;
                boolean dirA = mimeColumn >= 0 && DocumentInfo.DIRECTORY_MIME.equals(a[mimeColumn]);
                boolean dirB = mimeColumn >= 0 && DocumentInfo.DIRECTORY_MIME.equals(b[mimeColumn]);
                // Folders go before files except when sorting by size, where a large folder can
                // outrank files.
                if (dirA != dirB && mode != 2) return dirA ? -1 : 1;
                int result = 0;
                // Dates and sizes compare b with a, so newer or bigger values come first; mode 0
                // or a missing column leaves 0 and falls through to the name.
                if (mode == 1 && dateColumn >= 0) result = Long.compare(number(b[dateColumn]), number(a[dateColumn]));
                else if (mode == 2 && sizeColumn >= 0) result = Long.compare(number(b[sizeColumn]), number(a[sizeColumn]));
                else if (mode == 3 && mimeColumn >= 0) result = text(a[mimeColumn]).compareTo(text(b[mimeColumn]));
                // Ties, and every row in mode 0, are ordered by name ignoring case, so "apple"
                // comes before "Banana".
                if (result == 0 && nameColumn >= 0) result = text(a[nameColumn]).compareToIgnoreCase(text(b[nameColumn]));
                return result;
            }
        });
        MatrixCursor result = new MatrixCursor(columns, rows.size());
        // A negative limit keeps every row; a limit of 5 over 8 rows keeps the first 5 in sorted
        // order.
        for (int i = 0; i < rows.size() && (limit < 0 || i < limit); i++) result.addRow(rows.get(i));
        // Info, error and loading notes of the provider travel with the rows.
        result.setExtras(cursor.getExtras());
        return result;
    }

    /**
     * Anything that is not a Number counts as 0, so a null date sorts as oldest and a size stored
     * as the text "10" ranks as 0.
     */
    static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * Null reads as empty text, which sorts before any other name.
     */
    static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public void deliverResult(LoaderResult data) {
        // A reset loader no longer keeps results, so a late one is closed at once instead of being
        // delivered.
        if (isReset()) {
            if (data != null) data.close();
            return;
        }
        LoaderResult old = result;
        result = data;
        if (isStarted()) super.deliverResult(data);
        // The replaced result is closed only after the new one is handed on, and never when the
        // same result is delivered again.
        if (old != null && old != data) old.close();
    }

    @Override
    protected void onStartLoading() {
        // A kept result is shown at once; a new load runs only if the content changed meanwhile or
        // nothing has been loaded yet.
        if (result != null) deliverResult(result);
        if (takeContentChanged() || result == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Only the running load is cancelled; the kept result and the observer stay, so a restart
        // shows the old rows first.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // The observer is dropped here, so a reset loader no longer reloads on provider changes.
        getContext().getContentResolver().unregisterContentObserver(observer);
        if (result != null) result.close();
        result = null;
    }
}
