/*
 * Wraps one SQLite file, FileStore.db, through a shared CacheManager whose openCount and database
 * fields are guarded by synchronizing on the manager. Writes, listener notices and flush callbacks
 * are wrapped as tasks and queued on an executor with one worker thread, named bdFileStoreWorker,
 * so they run one at a time in the order they were queued. acquire and query open the database
 * lazily and raise openCount. runAfterFlush and query each call release. loadTree turns every
 * store's saved rows into a tree of folder nodes keyed by path.
 */
package app.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvevan.file.manager.FileApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ioutil.IoUtils;

import app.files3.FileInfo;
import app.files3.FileTreeNode;

import app.mediastore.CacheManager;
import app.mediastore.CacheStore;

import task2.BaseTask;
import task2.ChangeTask;
import task2.CompleteTask;
import task2.DeleteTask;
import task2.NotifyAllTask;

public final class FileStoreDatabase {
    public final CacheManager connection = new CacheManager();
    public final ThreadPoolExecutor executor;
    /**
     * Folder path to FileTreeNode, filled only by loadTree. The initial capacity is 400.
     */
    public final HashMap map;
    public final OpenHelper openHelper;

    /**
     * Opens FileStore.db at schema version 1 under the application context.
     */
    public static final class OpenHelper extends SQLiteOpenHelper {
        public final CacheManager helper = new CacheManager();

        public OpenHelper() {
            super(FileApp.instance, "FileStore.db", (SQLiteDatabase.CursorFactory) null, 1);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public final void onCreate(SQLiteDatabase database) {
            // Table creation is delegated to every store of this helper's own CacheManager.
            Iterator it = this.helper.stores.iterator();
            while (it.hasNext()) {
                ((CacheStore) it.next()).createTable(database);
            }
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // An upgrade only calls release on each store; no rows are copied or migrated here.
            Iterator it = this.helper.stores.iterator();
            while (it.hasNext()) {
                ((CacheStore) it.next()).release();
            }
        }
    }

    /** Run on the worker once the writes queued before it are flushed. */
    public interface Callback {
        void run();
    }

    public static final FileStoreDatabase instance = new FileStoreDatabase();

    public static void checkWorkerThread() {
        // The thread name is the only test, and it matches the name StoreThreadFactory gives the
        // executor's thread.
        if (!Thread.currentThread().getName().equals("bdFileStoreWorker")) {
            throw new IllegalThreadStateException("Not allowed to be called from a thread other than the bdFileStoreWorker");
        }
    }

    public FileStoreDatabase() {
        this.map = new HashMap<>(400);
        this.openHelper = new OpenHelper();
        // With a core size of 0 and an unbounded queue, no more than one thread ever runs, so
        // tasks execute in FIFO order. An idle thread ends after one minute and a fresh one is
        // made for the next task.
        this.executor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(), new StoreThreadFactory());
    }

    public final void acquire() {
        CacheManager manager = this.connection;
        SQLiteOpenHelper helper = this.openHelper;
        synchronized (manager) {
            // Each acquire must later be matched by a release, as runAfterFlush does.
            manager.openCount++;
            if (manager.database == null) {
                manager.database = helper.getWritableDatabase();
            }
        }
    }

    /**
     * Reads every table's saved rows into map as the tree the scan compares with: a node per
     * folder path, holding its saved children by name. Runs on the worker, after an acquire().
     */
    public final void loadTree() {
        // Nodes from all stores are gathered before linking, so a child that loads before its
        // parent still finds it.
        ArrayList<FileTreeNode> nodes = new ArrayList<>();
        for (CacheStore store : this.connection.stores) {
            nodes.addAll(store.loadAll(this.connection.database).values());
        }
        this.map.clear();
        for (FileTreeNode node : nodes) {
            if (node.info.isDir) this.map.put(node.info.path, node);
        }
        // A second pass attaches children. For example, a node /a/b.txt with parent path /a goes
        // into map["/a"].children under "b.txt". A node whose parent is not a loaded folder stays
        // unattached.
        for (FileTreeNode node : nodes) {
            FileTreeNode parent = (FileTreeNode) this.map.get(node.info.parentPath);
            if (parent != null) parent.children.put(node.info.name, node);
        }
    }

    public final void dispatchInsert(FileInfo fileInfo) {
        execute(new ChangeTask(this.connection, fileInfo));
    }

    public final void dispatchUpdate(FileInfo fileInfo) {
        execute(new DeleteTask(this.connection, fileInfo));
    }

    public final void execute(BaseTask baseTask) {
        this.executor.execute(baseTask);
    }

    public final void dispatchListener(FileInfo fileInfo) {
        execute(new NotifyAllTask(this.connection, Collections.singletonList(fileInfo)));
    }

    /**
     * Because the queue is serial, the CompleteTask runs only after every task queued before it.
     * The wrapper releases the connection before running the callback, which pairs it with an
     * earlier acquire.
     */
    public final void runAfterFlush(Callback callback) {
        execute(new CompleteTask(this.connection, new Callback() {
            @Override
            public final void run() {
                FileStoreDatabase.this.connection.release();
                callback.run();
            }
        }));
    }

    /**
     * Runs on the caller's thread, not on the worker, and opens the database the same way acquire
     * does.
     */
    public final void query(boolean distinct, int tableType, String[] columns, String selection, String[] selectionArgs, final CursorConsumer cursorConsumer) {
        CacheManager manager = this.connection;
        SQLiteOpenHelper helper = this.openHelper;
        synchronized (manager) {
            manager.openCount++;
            if (manager.database == null) {
                manager.database = helper.getWritableDatabase();
            }
        }
        CacheManager cacheManager = this.connection;
        cacheManager.getClass();
        Cursor cursor = null;
        try {
            // There is no grouping, ordering or limit, and typeName maps tableType to the table
            // name.
            cursor = cacheManager.database.query(distinct, CacheManager.typeName(tableType), columns, selection, selectionArgs, null, null, null, null);
            // If the result is empty, the consumer is never called.
            if (cursor.moveToFirst()) {
                do {
                    cursorConsumer.accept(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // Balances the openCount increment above, once the cursor is closed.
        this.connection.release();
    }
}
