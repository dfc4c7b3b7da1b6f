/*
 * Runs one of two background jobs, chosen by the constructor used. The DirectoryFragment form adds
 * or removes a document as a top folder, and the CopyMoveQueue form cancels a list of queued tasks
 * with the force flag set. Adding a top folder writes a row to the top_folder table and then
 * updates the in-memory children cache of the document's parent. Both top-folder paths end by
 * posting an action back to the fragment on the main thread.
 */
package app.clean;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.LruCache;

import actions.ConsumerAction;
import app.filetask.CopyMoveQueue;
import compat.DispatchTask;
import concurrent.ThreadHelper;
import database.DocumentCache;
import database.DocumentDatabase;
import docids.DocumentIds;
import model.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

public final class CacheUpdateTask implements Runnable {
    /**
     * 0 selects the top-folder job and 1 the cancel job; run treats any value other than 0 as the
     * cancel job.
     */
    public final int type;

    public final Object target;
    public final Object payload;
    public final boolean flag;

    public CacheUpdateTask(CopyMoveQueue queue, ArrayList items) {
        this.type = 1;
        this.target = queue;
        this.payload = items;
        this.flag = true;
    }

    public CacheUpdateTask(DirectoryFragment fragment, boolean flag, DocumentInfo documentInfo) {
        this.type = 0;
        this.target = fragment;
        this.flag = flag;
        this.payload = documentInfo;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                DirectoryFragment that = (DirectoryFragment) target;
                DocumentInfo documentInfo = (DocumentInfo) payload;

                if (this.flag) {
                    DocumentInfo current = that.currentDoc;
                    // Adding is refused once the top folders listed for the fragment's current
                    // document reach five. In that case the fragment gets a different main-thread
                    // action and the final refresh below is skipped.
                    if (current != null && DocumentCache.getTopFolders(current.documentId, true).size() >= 5) {
                        ThreadHelper.runOnMain(new DispatchTask(that, 17));
                        return;
                    }
                    DocumentDatabase dbHelper = DocumentCache.database;
                    String d1 = DocumentIds.getParentId(documentInfo.documentId);
                    dbHelper.open();
                    ContentValues values = new ContentValues();
                    values.put("doc_id", documentInfo.documentId);
                    values.put("parent_doc_id", d1);
                    SQLiteDatabase db = dbHelper.db;
                    // If opening left no database, the insert is skipped but the helper is still
                    // closed.
                    if (db != null) {
                        db.insert("top_folder", null, values);
                    }
                    dbHelper.close();

                    String key = DocumentIds.getParentId(documentInfo.documentId);
                    LruCache<String, List<String>> lruCache = DocumentCache.childrenCache;
                    // Only a parent whose children list is already cached gets the new id; an
                    // uncached parent is left alone. The append holds the cache's monitor so it
                    // does not interleave with other code that locks the same cache.
                    synchronized (lruCache) {
                        List<String> list = lruCache.get(key);
                        if (list != null) {
                            list.add(documentInfo.documentId);
                        }
                    }
                } else {
                    DocumentCache.removeTopFolder(documentInfo);
                }

                ThreadHelper.runOnMain(new ConsumerAction(that, 11));
                return;
            }
            default: {
                CopyMoveQueue that = (CopyMoveQueue) target;
                List list = (List) payload;
                boolean force = flag;

                that.cancelTasks(list, force);
                return;
            }
        }
    }
}
