/*
 * Answers which folders are pinned in a parent folder, first from a 64-entry LruCache keyed by
 * parent id, else from the top_folder table, whose result then refills the cache. Unpinning
 * deletes the row and strips the id from every cached list. Cached lists are shared objects, so
 * every read or change of one happens while holding the cache's lock.
 */
package database;

import android.database.Cursor;
import android.util.LruCache;

import model.DocumentInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pinned ("top") folders of each parent folder: kept in {@link DocumentDatabase} and cached
 * in memory by parent document id.
 */
public final class DocumentCache {
    public static final DocumentDatabase database = new DocumentDatabase();
    /** Pinned child ids by parent id; lock it while reading or changing a list. */
    public static final LruCache<String, List<String>> childrenCache = new LruCache<>(64);
    /**
     * Same cache object under a second name; locking either locks both.
     */
    public static final LruCache<String, List<String>> cache = childrenCache;

    /** A fresh list of the given ids, nulls left out. */
    public static List<String> collect(List<String> ids) {
        // Also serves as a copy, so the cached list and the list returned to the caller are never
        // the same object.
        List<String> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    /** The ids of the folders pinned in a parent folder, from the cache when allowed. */
    public static Collection<String> getTopFolders(String parentId, boolean useCache) {
        if (useCache) {
            synchronized (childrenCache) {
                List<String> cached = childrenCache.get(parentId);
                if (cached != null) {
                    // A copy, so callers may change the result without touching the cache.
                    return new ArrayList<>(cached);
                }
            }
        }
        List<String> ids = new ArrayList<>();
        database.open();
        try (Cursor cursor = database.db.query("top_folder", new String[]{"doc_id"}, "parent_doc_id = ?",
                new String[]{parentId}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            database.close();
        }
        // Stored even when empty, so a parent with no pinned folders is not queried again until
        // evicted.
        synchronized (childrenCache) {
            childrenCache.put(parentId, collect(ids));
        }
        return ids;
    }

    /** Unpins a folder. */
    public static void removeTopFolder(DocumentInfo document) {
        database.open();
        try {
            database.db.delete("top_folder", "doc_id = ?", new String[]{document.documentId});
        } finally {
            database.close();
        }
        synchronized (childrenCache) {
            // The parent is not known here, so every cached list is searched; snapshot copies the
            // map but not the lists, so removals change the cached lists themselves.
            for (List<String> ids : childrenCache.snapshot().values()) {
                ids.remove(document.documentId);
            }
        }
    }
}
