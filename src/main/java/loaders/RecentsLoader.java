/*
 * Queries the recents URI of each matching storage root in turn and merges all rows into one list.
 * It then sorts that list by last_modified and keeps the newest 64 in a MatrixCursor.
 * deliverResult keeps one result and closes the one it replaces, and onReset closes the kept one.
 */
package loaders;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;

import app.files.ContentNotifier;

import com.zenvevan.file.manager.DocumentsHost;

import documents.DocumentUris;

import java.util.ArrayList;
import java.util.Collections;

import model.LoaderResult;
import model.RootInfo;

/**
 * Loads the recently changed files of every storage root that the screen's options accept,
 * newest first, with "android:authority" and "android:rootId" columns so each row can be opened
 * through its provider and shows its root.
 */
public class RecentsLoader extends AsyncTaskLoader<LoaderResult> {

    /** At most this many recent files are shown. */
    public static final int MAX_RESULTS = 64;

    public final ContentNotifier notifier;
    public final DocumentsHost.ViewOptions state;
    public LoaderResult result;

    public RecentsLoader(Context context, ContentNotifier notifier, DocumentsHost.ViewOptions state) {
        super(context);
        this.notifier = notifier;
        this.state = state;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult loaded = new LoaderResult();
        // The notifier's roots are read only after awaitLoad returns.
        notifier.awaitLoad();
        ArrayList<RootInfo> roots;
        // The roots map is read under the notifier's lock, so the matching list is taken as one
        // consistent snapshot.
        synchronized (notifier.lock) {
            roots = ContentNotifier.getMatchingRoots(notifier.roots.values(), state);
        }
        String[] columns = null;
        ArrayList<Object[]> rows = new ArrayList<>();
        for (RootInfo root : roots) {
            // Only storage roots are asked for recents; a missing provider or a null cursor skips
            // that root without an error.
            if (!root.isStorage()) continue;
            try (ContentProviderClient client = getContext().getContentResolver()
                    .acquireUnstableContentProviderClient(root.authority)) {
                if (client == null) continue;
                Cursor cursor = client.query(DocumentUris.buildRecentsUri(root.authority, root.rootId), null, null, null, null);
                if (cursor == null) continue;
                String[] names = cursor.getColumnNames();
                // The first root that answers sets the columns; later roots are mapped by
                // position, with extra columns dropped and missing ones left null.
                if (columns == null) {
                    columns = new String[names.length + 2];
                    System.arraycopy(names, 0, columns, 0, names.length);
                    columns[names.length] = "android:authority";
                    columns[names.length + 1] = "android:rootId";
                }
                while (cursor.moveToNext()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < names.length && i < columns.length - 2; i++) {
                        // Integers stay Long so that dates sort as numbers; every other type,
                        // floats included, is read as a string.
                        row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
                    }
                    row[columns.length - 2] = root.authority;
                    row[columns.length - 1] = root.rootId;
                    rows.add(row);
                }
                cursor.close();
            } catch (Exception e) {
                // A failing root is recorded and the remaining roots are still queried; with
                // several failures, the result holds the last one alongside the rows that did
                // load.
                loaded.exception = e;
            }
        }
        // When no root answered, the empty cursor still has document_id and both added columns.
        if (columns == null) columns = new String[]{"document_id", "android:authority", "android:rootId"};
        final int dateColumn = indexOf(columns, "last_modified");
        if (dateColumn >= 0) {
            // Newest first across all roots; rows without a numeric date count as 0 and sink to
            // the end.
            Collections.sort(rows, (a, b) -> Long.compare(DocumentsLoader.number(b[dateColumn]), DocumentsLoader.number(a[dateColumn])));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // The cap applies after sorting, so two roots of 50 rows each give the 64 newest of the
        // 100.
        for (int i = 0; i < rows.size() && i < MAX_RESULTS; i++) cursor.addRow(rows.get(i));
        loaded.cursor = cursor;
        return loaded;
    }

    private static int indexOf(String[] columns, String name) {
        for (int i = 0; i < columns.length; i++) if (name.equals(columns[i])) return i;
        return -1;
    }

    @Override
    public void deliverResult(LoaderResult data) {
        LoaderResult old = result;
        result = data;
        // The result is delivered only while the loader is started; the replaced result is closed
        // unless the same one is delivered again.
        if (isStarted()) super.deliverResult(data);
        if (old != null && old != data) old.close();
    }

    @Override
    protected void onStartLoading() {
        if (result != null) deliverResult(result);
        // A cached result is shown first; a new load runs when content changed or nothing is
        // cached yet.
        if (takeContentChanged() || result == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Closing the kept result here frees its cursor once the loader is reset.
        if (result != null) result.close();
        result = null;
    }
}
