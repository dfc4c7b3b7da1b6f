/*
 * Keeps download breakpoint records in the SQLite tables breakpoint, block, taskFileDirty and
 * okdownloadResponseFilename. Every lookup, such as get, findInfo, getIdOf, isFinished and
 * findFilename, is answered from the in-memory cache without querying the database. Writes change
 * records by id, dirty marks by id and response filenames by url. Records are deleted when a task
 * ends as COMPLETED or when remove is called.
 */
package download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BlockInfoRow;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfoRow;
import com.liulishuo.okdownload.core.breakpoint.BreakpointSQLiteHelper;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStoreOnCache;
import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * Store that mirrors the BreakpointStoreOnCache into SQLite. The constructor loads every table once; each
 * mutating call updates the cache first and then the matching table.
 */
public class SqliteStore implements Store {
    /**
     * SQLite helper that owns the tables read at construction and written by the methods below.
     */
    public final BreakpointSQLiteHelper helper;
    /**
     * In-memory records built once in the constructor, which answer every lookup.
     */
    public final BreakpointStoreOnCache cache;

    public SqliteStore(Context context) {
        // The application context keeps the helper from holding on to a shorter-lived context.
        context = context.getApplicationContext();
        helper = new BreakpointSQLiteHelper(context);
        final SQLiteDatabase database = helper.getWritableDatabase();
        ArrayList<BreakpointInfoRow> breakpointRows = new ArrayList<>();
        ArrayList<BlockInfoRow> blockRows = new ArrayList<>();
        Cursor c = null, c2 = null;
        // Both cursors are closed in finally, even if a query or a row parse throws.
        try {
            c = database.rawQuery("SELECT * FROM breakpoint", null);
            while (c.moveToNext()) {
                BreakpointInfoRow breakpointRow = new BreakpointInfoRow(c);
                breakpointRows.add(breakpointRow);
            }
            c2 = database.rawQuery("SELECT * FROM block", null);
            while (c2.moveToNext()) {
                BlockInfoRow row = new BlockInfoRow(c2);
                blockRows.add(row);
            }
        } finally {
            if (c != null) c.close();
            if (c2 != null) c2.close();
        }
        SparseArray<BreakpointInfo> downloadInfoMap = new SparseArray<>();
        // Each block row is attached to the breakpoint with the same id and then removed from the
        // list, so later breakpoints scan fewer rows. Block rows with no matching breakpoint are
        // dropped. Example: blocks for ids 1, 1 and 2 give breakpoint 1 two blocks and breakpoint
        // 2 one.
        for (BreakpointInfoRow b : breakpointRows) {
            // The row gives the info with its etag and chunked flag.
            BreakpointInfo info = b.toInfo();
            Iterator<BlockInfoRow> blockRowIterator = blockRows.iterator();
            while (blockRowIterator.hasNext()) {
                BlockInfoRow blockRow = blockRowIterator.next();
                if (blockRow.getBreakpointId() == info.getId()) {
                    BlockInfo record = blockRow.toInfo();
                    info.addBlock(record);
                    blockRowIterator.remove();
                }
            }
            downloadInfoMap.put(info.getId(), info);
        }
        ArrayList<Integer> dirtyFileIds = new ArrayList<>();
        Cursor dirtyCursor = null;
        try {
            // Takes one id from the id column of each row.
            dirtyCursor = helper.getWritableDatabase().rawQuery("SELECT * FROM taskFileDirty", null);
            while (dirtyCursor.moveToNext()) {
                dirtyFileIds.add(dirtyCursor.getInt(dirtyCursor.getColumnIndex("id")));
            }
        } finally {
            if (dirtyCursor != null) dirtyCursor.close();
        }
        HashMap<String, String> responseFilenameMap = new HashMap<>();
        Cursor filenameCursor = null;
        try {
            // Maps each url to its stored filename; if a url appears twice, the last row read
            // wins.
            filenameCursor = helper.getWritableDatabase().rawQuery("SELECT * FROM okdownloadResponseFilename", null);
            while (filenameCursor.moveToNext()) {
                responseFilenameMap.put(filenameCursor.getString(filenameCursor.getColumnIndex("url")),
                        filenameCursor.getString(filenameCursor.getColumnIndex("filename")));
            }
        } finally {
            if (filenameCursor != null) filenameCursor.close();
        }
        // The cache is built only after every table has been read, so it starts from the full
        // stored state.
        this.cache = new BreakpointStoreOnCache(downloadInfoMap, dirtyFileIds, responseFilenameMap);
    }

    @Override
    public final void release() {
        // Nothing to release.
    }

    @Override
    public final BreakpointInfo findInfo(DownloadTask task, BreakpointInfo info) {
        // Answered by the cache alone; the database is not queried.
        return cache.findAnotherInfoFromCompare(task, info);
    }

    @Override
    public final boolean markDirty(int id) {
        // A row is inserted only when the cache reports a newly added mark. Otherwise nothing is
        // written and false is returned.
        if (cache.markFileDirty(id)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("id", id);
            database.insert("taskFileDirty", null, contentValues);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean update(BreakpointInfo info) throws IOException {
        // The cache is updated whatever happens in the database, and its result is what this
        // method returns.
        boolean updated = cache.update(info);
        final BreakpointSQLiteHelper databaseHelper = helper;
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Inside one transaction, the stored info is deleted and inserted again with its current
        // blocks. This is committed only when a breakpoint row with this id already exists;
        // otherwise nothing is changed.
        db.beginTransaction();
        Cursor c = null;
        try {
            c = databaseHelper.getWritableDatabase().rawQuery("SELECT id FROM breakpoint WHERE id =" + info.getId() + " LIMIT 1", null);
            if (c.moveToNext()) {
                databaseHelper.removeInfo(info.getId());
                databaseHelper.insert(info);
                db.setTransactionSuccessful();
            }
        } finally {
            if (c != null) c.close();
            // endTransaction rolls back unless setTransactionSuccessful was reached.
            db.endTransaction();
        }
        final String responseFilename = info.getFilenameHolder().get();
        info.toString();
        // Stores only a filename learned from the response, not one the task was built with, keyed
        // by the task's url.
        if (!info.getFilenameHolder().isFilenameProvidedByConstruct() && responseFilename != null) {
            final String url = info.getUrl();
            final SQLiteDatabase database = helper.getWritableDatabase();
            final ContentValues values = new ContentValues(2);
            values.put("url", url);
            values.put("filename", responseFilename);
            // Serialize writes for the same url.
            synchronized (url.intern()) {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT filename FROM okdownloadResponseFilename WHERE url = ?",
                            new String[]{url});
                    // An existing row is replaced only when its filename differs, so an unchanged
                    // name costs no write. A missing row is inserted.
                    if (cursor.moveToFirst()) {
                        if (!responseFilename.equals(cursor.getString(cursor.getColumnIndex("filename")))) {
                            database.replace("okdownloadResponseFilename", null, values);
                        }
                    } else {
                        database.insert("okdownloadResponseFilename", null, values);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        }
        return updated;
    }

    @Override
    public final BreakpointInfo createInfo(DownloadTask task) throws IOException {
        // The cache creates the info and its id first, and the helper then writes that info to the
        // database.
        BreakpointInfo info = cache.createAndInsert(task);
        helper.insert(info);
        return info;
    }

    @Override
    public final int getIdOf(DownloadTask task) {
        // Ids come from the cache alone, and nothing is written here.
        return cache.findOrCreateId(task);
    }

    @Override
    public final boolean isFinished(int id) {
        // Returns the dirty mark the cache holds for this id.
        return cache.isFileDirty(id);
    }

    @Override
    public final BreakpointInfo get(int id) {
        return cache.get(id);
    }

    @Override
    public final boolean supportsRecovery() {
        return false;
    }

    @Override
    public final void onTaskEnd(int id, EndCause status, IOException e) {
        // The cache is told first. A task ending with any cause other than COMPLETED keeps its
        // stored record.
        cache.onTaskEnd(id, status, e);
        // if the task is completed, Clear all the data information from the database
        if (status == EndCause.COMPLETED) {
            helper.removeInfo(id);
        }
    }

    @Override
    public final void updateOffset(BreakpointInfo info, int blockIndex, long increment) throws IOException {
        // After the cache call, the block's current offset is read and written, and only the row
        // for this breakpoint id and block index changes.
        cache.onSyncToFilesystemSuccess(info, blockIndex, increment);

        final long offset = info.getBlock(blockIndex).getCurrentOffset();
        ContentValues values = new ContentValues();
        values.put("current_offset", offset);
        helper.getWritableDatabase()
                .update("block", values, "breakpoint_id = ? AND block_index = ?",
                        new String[]{Integer.toString(info.getId()), Integer.toString(blockIndex)});
    }

    @Override
    public final void onStart() {
        // do nothing
    }

    @Override
    public final boolean removeDirty(int id) {
        // The dirty row is deleted only when the cache actually cleared a mark. Otherwise nothing
        // is written and false is returned.
        if (cache.markFileClear(id)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete("taskFileDirty", "id = ?",
                    new String[]{String.valueOf(id)}
            );
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String findFilename(String url) {
        // Answered from the cache's url-to-filename map, which was seeded at construction.
        return cache.getResponseFilename(url);
    }

    @Override
    public final void remove(int id) {
        // Removed from the cache first, then from the database by the same id.
        cache.remove(id);
        helper.removeInfo(id);
    }
}
