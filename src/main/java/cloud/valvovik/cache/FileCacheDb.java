/*
 * Keeps a local SQLite mirror of cloud folder trees, one table per provider, with rows unique per
 * user and full path and linked to their folder through parent_fid. Callers read with
 * findInfoByPath, findFileIdByPath and listChildren, refresh a folder with replaceChildren, and
 * keep the mirror in step after remote changes with insertFile, updateFile, moveFile and
 * deleteFileTree. Every method opens the shared DbHelper with open2 and closes it in finally, so
 * nested calls share one reference-counted connection. The cached_children flag records whether a
 * folder's children have been fetched.
 */
package cloud.valvovik.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvevan.file.manager.FileApp;
import text.LocaleUtils;
import app.filemanager.util.FilePathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class FileCacheDb {
    /**
     * Single helper shared by all methods; its open count is what lets nested calls share one
     * connection.
     */
    public static final DbHelper dbHelper = new DbHelper();

    /**
     * Writes one row with cached_children false. Because path and user are UNIQUE with ON CONFLICT
     * REPLACE, a row already at the same path for this user is replaced rather than duplicated.
     */
    public static void insertFile(String fsName, String uid, String parentFid, CloudFileObject cl0) {
        final SQLiteDatabase db = dbHelper.open2();
        try {
            db.insert(tableName(fsName), null, toContentValues(uid, parentFid, cl0, false));
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Maps the current row to a CachedFileInfo by column name, so the cursor must select every
     * column, as the null projections in findInfoByPath and listChildren do. Flags become true
     * only when the stored integer is exactly 1. The lint suppression covers getColumnIndex
     * possibly returning -1.
     */
    @SuppressLint("Range")
    public static CachedFileInfo cursorToInfo(Cursor cur) {
        final CachedFileInfo info = new CachedFileInfo();
        info.fileId = cur.getString(cur.getColumnIndex(DbHelper.FILE_ID));
        info.userId = cur.getString(cur.getColumnIndex(DbHelper.USER_ID));
        info.fullPath = cur.getString(cur.getColumnIndex(DbHelper.FULL_PATH));
        info.isDir = cur.getInt(cur.getColumnIndex(DbHelper.IS_DIR)) == 1;
        info.cachedChildren = cur.getInt(cur.getColumnIndex(DbHelper.CACHED_CHILDREN)) == 1;
        info.name = cur.getString(cur.getColumnIndex(DbHelper.FILE_NAME));
        info.childCount = cur.getInt(cur.getColumnIndex(DbHelper.CHILD_COUNT));
        info.parentFid = cur.getString(cur.getColumnIndex(DbHelper.PARENT_FID));
        info.length = cur.getLong(cur.getColumnIndex(DbHelper.LENGTH));
        info.lastModified = cur.getLong(cur.getColumnIndex(DbHelper.LAST_MODIFIED));
        return info;
    }

    /**
     * Looks up the path of the row with this id, deletes that row, then deletes every row below
     * it. Nothing happens when the id is not cached. For "/a" the pattern is "/a/%", which matches
     * "/a/b" and "/a/b/c" but not the sibling "/ab".
     */
    public static void deleteFileTree(String fsName, String uid, String fid) {
        final SQLiteDatabase db = dbHelper.open2();
        final String[] args = new String[]{uid, fid};
        try (Cursor query = db.query(
                tableName(fsName),
                new String[]{DbHelper.FULL_PATH},
                DbHelper.USER_ID + " = ? AND " + DbHelper.FILE_ID + " = ?",
                args,
                null,
                null,
                null
        )) {
            if (query.moveToFirst()) {
                final String fullPath = query.getString(0);
                db.delete(tableName(fsName), DbHelper.USER_ID + " = ? AND " + DbHelper.FILE_ID + " = ?", args);
                // also drop every cached entry below the deleted path
                final String likePattern = FilePathUtils.ensureTrailingSlash(fullPath).replaceAll("'", "\\'").replaceAll("%", "%%") + '%';
                db.delete(tableName(fsName), DbHelper.USER_ID + " = ? AND " + DbHelper.FULL_PATH + " LIKE ?", new String[]{uid, likePattern});
            }
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Maps a provider name to its cache table. These three names are the only accepted values, and
     * any other throws IllegalArgumentException. replaceChildren switches on the same strings.
     */
    public static String tableName(String fsName) {
        switch (fsName) {
            case "OneDrive":
                return DbHelper.TABLE_ONE_DRIVE;
            case "Dropbox":
                return DbHelper.TABLE_DROP_BOX;
            case "Baidu_NetDisk":
                return DbHelper.TABLE_Baidu_NetDisk;
            default:
                throw new IllegalArgumentException("unknown fs: " + fsName);
        }
    }

    /**
     * Returns the file id cached at this path for this user, or null when no row matches. The path
     * gets a leading slash first so it matches the form in which rows are stored.
     */
    @Nullable
    public static String findFileIdByPath(String fsName, @NonNull String uid, @NonNull String fullPath) {
        fullPath = FilePathUtils.withLeadingSlash(fullPath);
        final SQLiteDatabase db = dbHelper.open2();
        try (Cursor query = db.query(
                tableName(fsName),
                new String[]{DbHelper.FILE_ID},
                DbHelper.FULL_PATH + " = ? AND " + DbHelper.USER_ID + " = ?",
                new String[]{fullPath, uid},
                null,
                null,
                null
        )) {
            if (query.moveToFirst()) {
                return query.getString(0);
            }
        } finally {
            dbHelper.close();
        }
        return null;
    }

    /**
     * Same lookup as findFileIdByPath but returns the whole row as a CachedFileInfo, or null when
     * the path is not cached.
     */
    @Nullable
    public static CachedFileInfo findInfoByPath(String fsName, @NonNull String uid, @NonNull String fullPath) {
        fullPath = FilePathUtils.withLeadingSlash(fullPath);
        final SQLiteDatabase db = dbHelper.open2();
        try (Cursor query = db.query(
                tableName(fsName),
                null,
                DbHelper.USER_ID + " = ? AND " + DbHelper.FULL_PATH + " = ?",
                new String[]{uid, fullPath},
                null,
                null,
                null
        )) {
            if (query.moveToFirst()) {
                return cursorToInfo(query);
            }
        } finally {
            dbHelper.close();
        }
        return null;
    }

    /**
     * Rewrites the row whose file id is cl0.mFileId; the third argument becomes that row's
     * parent_fid and is not used to find it. Nothing is written when uid or that argument is
     * empty. A null cachedChildren leaves the stored flag unchanged, because toContentValues then
     * omits the column.
     */
    public static void updateFile(String fsName, String uid, String fid, CloudFileObject cl0, Boolean cachedChildren) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(fid)) {
            return;
        }

        final SQLiteDatabase db = dbHelper.open2();
        try {
            db.update(
                    tableName(fsName),
                    toContentValues(uid, fid, cl0, cachedChildren),
                    DbHelper.USER_ID + " = ? AND " + DbHelper.FILE_ID + " = ?",
                    new String[] { uid, cl0.mFileId }
            );
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Builds the full column set from a CloudFileObject: fid goes into parent_fid, and child_count
     * is forced to 0 for files. cached is omitted when null, which only suits updates, since
     * cached_children is NOT NULL without a default.
     */
    public static ContentValues toContentValues(String uid, String fid, CloudFileObject cl0, Boolean cached) {
        final ContentValues cv = new ContentValues();
        cv.put(DbHelper.FILE_ID, cl0.mFileId);
        cv.put(DbHelper.USER_ID, uid);
        cv.put(DbHelper.FULL_PATH, FilePathUtils.withLeadingSlash(cl0.mFullPath));
        cv.put(DbHelper.IS_DIR, cl0.mIsDir ? 1 : 0);
        cv.put(DbHelper.CHILD_COUNT, cl0.mIsDir ? cl0.mChildCount : 0);
        cv.put(DbHelper.FILE_NAME, cl0.mName);
        cv.put(DbHelper.PARENT_FID, fid);
        cv.put(DbHelper.LENGTH, cl0.mSize);
        cv.put(DbHelper.LAST_MODIFIED, cl0.mLastModified);
        if (cached != null) {
            cv.put(DbHelper.CACHED_CHILDREN, cached);
        }
        return cv;
    }

    /**
     * Returns the cached rows whose parent_fid is the id of the folder at fullPath. Returns null
     * when the folder has no cached row or an empty id, and an empty list when the folder is known
     * but has no child rows. The id lookup opens and closes the helper before this method opens it
     * again.
     */
    @Nullable
    public static ArrayList<CachedFileInfo> listChildren(String fsName, String uid, @NonNull String fullPath) {
        final String fid = findFileIdByPath(fsName, uid, FilePathUtils.withLeadingSlash(fullPath));
        if (TextUtils.isEmpty(fid)) {
            return null;
        }
        final SQLiteDatabase db = dbHelper.open2();
        try (Cursor query = db.query(
                tableName(fsName),
                null,
                DbHelper.PARENT_FID + " = ? AND " + DbHelper.USER_ID + " = ?",
                new String[]{fid, uid},
                null,
                null,
                null
        )) {
            final ArrayList<CachedFileInfo> result = new ArrayList<>();
            while (query.moveToNext()) {
                result.add(cursorToInfo(query));
            }
            return result;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Updates the cache after a remote move of srcPath to dstPath. The destination's parent folder
     * must already be cached, or requireNonNull throws. For a file, fileId is its id after the
     * move: without it the destination parent is only marked stale and its count raised, and with
     * it a copy of the source row is inserted at dstPath. For a folder, fileId is required, and
     * the whole subtree's paths are rewritten in place.
     */
    public static void moveFile(
            String fsName,
            @NonNull String uid,
            @NonNull String srcPath,
            @NonNull String dstPath,
            @Nullable String fileId,
            boolean isDir
    ) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(dstPath)) {
            return;
        }

        final String dstParent = FilePathUtils.withLeadingSlash(FilePathUtils.getParentPath(dstPath));
        Objects.requireNonNull(dstParent);
        final CachedFileInfo dstParentInfo = findInfoByPath(fsName, uid, dstParent);
        Objects.requireNonNull(dstParentInfo);
        // The user comes from the provider registered under fsName in CloudFileSystems;
        // toCloudFileObject needs it to rebuild rows.
        final CloudUser user = CloudFileSystems.getFileSystem(fsName).loadUser(uid);
        if (!isDir) {
            if (TextUtils.isEmpty(fileId)) {
                // No row can be written without an id because file_id is NOT NULL, so the parent
                // is flagged as needing a fresh listing instead.
                dstParentInfo.cachedChildren = false;
                ++dstParentInfo.childCount;
                // Passing the parent's own parentFid keeps its parent link as it was while its
                // count and flag change.
                updateFile(fsName, uid, dstParentInfo.parentFid, dstParentInfo.toCloudFileObject(user), false);
            } else {
                final CachedFileInfo srcInfo = findInfoByPath(fsName, uid, srcPath);
                // When the source path is not cached, neither the new row nor the parent count is
                // written.
                if (srcInfo != null) {
                    srcInfo.fileId = fileId;
                    srcInfo.fullPath = dstPath;
                    srcInfo.parentFid = findFileIdByPath(fsName, uid, FilePathUtils.getParentPath(dstPath));
                    srcInfo.name = FilePathUtils.getFileName(dstPath);
                    srcInfo.userId = uid;
                    srcInfo.cachedChildren = false;
                    insertFile(fsName, uid, srcInfo.parentFid, srcInfo.toCloudFileObject(user));
                    // update parent folder's children count
                    ++dstParentInfo.childCount;
                    updateFile(fsName, uid, dstParentInfo.parentFid, dstParentInfo.toCloudFileObject(user), null);
                }
            }
        } else {
            if (TextUtils.isEmpty(fileId)) {
                throw new IllegalArgumentException("newFid is null");
            }
            final SQLiteDatabase db = dbHelper.open2();
            // The pattern is srcPath followed by %, with no slash, so it also matches siblings
            // that share a name prefix; the loop filters those out.
            try (Cursor cur = db.query(
                    tableName(fsName),
                    new String[]{DbHelper.FULL_PATH, DbHelper.FILE_ID},
                    DbHelper.USER_ID + " = ? AND " + DbHelper.FULL_PATH + " LIKE ? ",
                    new String[]{uid,
                            srcPath.replaceAll("'", "\\'").replaceAll("%", "%%") + '%'
                    }, null, null, null
            )) {
                // args[1] is set to each row's current id before that row's update, so one array
                // serves every row.
                final String[] args = new String[]{uid, null};
                final ContentValues cv = new ContentValues();
                final String normalizedSrcPath = FilePathUtils.normalizePath(srcPath);
                String oldFolderFid = null;
                while (cur.moveToNext()) {
                    final String fullPath = cur.getString(0);
                    final boolean isSamePath = FilePathUtils.isSamePath(srcPath, fullPath);
                    if (!isSamePath) {
                        // Example when moving "/a": the row "/a/b" leaves rest "/b" and is kept,
                        // while "/ab" leaves "b" and is skipped.
                        String rest = FilePathUtils.normalizePath(fullPath).substring(normalizedSrcPath.length());
                        // skip entries that only share a name prefix with the moved folder
                        if (!rest.startsWith("/") && !rest.isEmpty()) {
                            continue;
                        }
                    }
                    cv.clear();
                    // The new path replaces srcPath with dstPath in the stored path, so "/a/b"
                    // becomes "/x/a/b" when "/a" moves to "/x/a". The name column is then taken
                    // from the new path.
                    final String newFullPath = LocaleUtils.replace(fullPath, srcPath, dstPath, false);
                    cv.put(DbHelper.FULL_PATH, newFullPath);
                    final String newName = FilePathUtils.getFileName(newFullPath);
                    Objects.requireNonNull(newName);
                    cv.put(DbHelper.FILE_NAME, newName);
                    cv.put(DbHelper.USER_ID, uid);
                    // Only the moved folder's own row gets the new parent and id here. Its direct
                    // children are re-pointed to the new id after the loop.
                    if (isSamePath) {
                        oldFolderFid = cur.getString(1);
                        cv.put(DbHelper.PARENT_FID, dstParentInfo.fileId);
                        cv.put(DbHelper.FILE_ID, fileId);
                    }
                    args[1] = cur.getString(1);
                    // Rows are matched by their current id, so the moved folder's update also
                    // changes its id to fileId in the same statement.
                    db.update(tableName(fsName), cv, DbHelper.USER_ID + " = ? AND " + DbHelper.FILE_ID + " = ? ", args);
                }
                // Direct children still point at the old folder id, since the loop changes only
                // the folder's own id, so they are re-pointed here. Deeper rows stay linked
                // correctly because their parent folders keep their ids.
                if (oldFolderFid != null) {
                    cv.clear();
                    cv.put(DbHelper.PARENT_FID, fileId);
                    db.update(tableName(fsName), cv, DbHelper.USER_ID + " = ? AND " + DbHelper.PARENT_FID + " = ? ", new String[]{uid, oldFolderFid});
                }
            } finally {
                dbHelper.close();
            }
            // The destination parent gains one child and the source parent loses one. Both must be
            // cached; a missing source parent makes requireNonNull throw.
            ++dstParentInfo.childCount;
            updateFile(fsName, uid, dstParentInfo.parentFid, dstParentInfo.toCloudFileObject(user), null);
            // The source parent path is derived from srcPath, with a leading slash added both
            // before and after taking the parent.
            final CachedFileInfo srcParentInfo = findInfoByPath(fsName, uid, FilePathUtils.withLeadingSlash(FilePathUtils.getParentPath(FilePathUtils.withLeadingSlash(srcPath))));
            Objects.requireNonNull(srcParentInfo);
            final CloudUser srcUser = CloudFileSystems.getFileSystem(fsName).loadUser(uid);
            --srcParentInfo.childCount;
            updateFile(fsName, uid, srcParentInfo.parentFid, srcParentInfo.toCloudFileObject(srcUser), null);
        }
    }

    /**
     * Syncs the cached children of folder fid with a fresh server listing. Stored children missing
     * from the listing are deleted with their subtrees. Every listed child is then inserted in one
     * transaction, keeping the flag of those already stored, and the folder row is marked as
     * cached. Example: stored "/d/a" (flag 1) and "/d/b", listing "/d/a" and "/d/c": "/d/b" and
     * everything under it go, "/d/a" returns with flag 1, and "/d/c" is added with flag 0.
     */
    public static void replaceChildren(String fsName, String uid, String fid, List<CloudFileObject> children) {
        final HashSet<String> childrenPath = new HashSet<>();
        for (CloudFileObject child : children) {
            // Paths get a leading slash to match the stored form used in the comparison below.
            childrenPath.add(FilePathUtils.withLeadingSlash(child.mFullPath));
        }
        final SQLiteDatabase db = dbHelper.open2();
        try (Cursor cursor = db.query(
                tableName(fsName),
                new String[]{DbHelper.FULL_PATH, DbHelper.CACHED_CHILDREN},
                DbHelper.PARENT_FID + " = ? AND " + DbHelper.USER_ID + " = ?",
                new String[]{fid, uid},
                null,
                null,
                null
        )) {
            final HashMap<String, Boolean> toBeKept = new HashMap<>();
            while (cursor.moveToNext()) {
                final String path = cursor.getString(0);
                if (childrenPath.contains(path)) {
                    // Remembers whether this surviving child had its own children cached, so the
                    // insert below does not reset that flag.
                    toBeKept.put(path, cursor.getInt(1) == 1);
                    continue;
                }
                // the entry is gone on the server: drop it together with everything below it
                final String likePattern = FilePathUtils.ensureTrailingSlash(path).replaceAll("'", "\\'").replaceAll("%", "%%") + '%';
                db.delete(tableName(fsName), DbHelper.USER_ID + " = ? AND " + DbHelper.FULL_PATH + " LIKE ?", new String[]{uid, likePattern});
                // The LIKE delete removes only rows below the child; this second delete removes
                // the child's own row.
                db.delete(tableName(fsName), DbHelper.USER_ID + " = ? AND " + DbHelper.FULL_PATH + " = ?", new String[]{uid, path});
            }
            // Only the inserts run inside the transaction; the deletes above do not. ON CONFLICT
            // REPLACE lets each insert overwrite a surviving child's old row at the same path.
            db.beginTransaction();
            switch (fsName) {
                case "Dropbox": {
                    final SQLiteStatement sqLiteStatement = db.compileStatement(DbHelper.insertSqlDropbox);
                    for (CloudFileObject child : children) {
                        sqLiteStatement.clearBindings();
                        // toBeKept is keyed by stored paths, and mFullPath already has the leading
                        // slash from the CloudFileObject constructor, so the lookup matches. A
                        // null result binds flag 0.
                        dbHelper.bindInsertArgs(child, sqLiteStatement, fid, uid, toBeKept.get(child.mFullPath));
                        sqLiteStatement.executeInsert();
                    }
                    break;
                }
                case "OneDrive": {
                    final SQLiteStatement sqLiteStatement = db.compileStatement(DbHelper.insertSqlOneDrive);
                    for (CloudFileObject child : children) {
                        sqLiteStatement.clearBindings();
                        dbHelper.bindInsertArgs(child, sqLiteStatement, fid, uid, toBeKept.get(child.mFullPath));
                        sqLiteStatement.executeInsert();
                    }
                    break;
                }
                case "Baidu_NetDisk": {
                    final SQLiteStatement sqLiteStatement = db.compileStatement(DbHelper.insertSqlBaidu);
                    for (CloudFileObject child : children) {
                        sqLiteStatement.clearBindings();
                        dbHelper.bindInsertArgs(child, sqLiteStatement, fid, uid, toBeKept.get(child.mFullPath));
                        sqLiteStatement.executeInsert();
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException("unknown fs: " + fsName);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            final ContentValues cv = new ContentValues();
            cv.put(DbHelper.CACHED_CHILDREN, 1);
            // Marks the folder itself as fetched; this is reached only after every insert has run
            // without throwing.
            db.update(tableName(fsName), cv, DbHelper.USER_ID + " = ? AND " + DbHelper.FILE_ID + " = ? ", new String[]{uid, fid});
        } finally {
            dbHelper.close();
        }
    }

    /**
     * SQLiteOpenHelper that hands out one shared writable connection through open2 and close, with
     * a reference count, so a close from a nested call does not close a handle an outer call still
     * uses. Each open2 must be paired with exactly one close.
     */
    public static final class DbHelper extends SQLiteOpenHelper {
        public static final String TABLE_ONE_DRIVE = "one_drive_fs_cache",
                TABLE_DROP_BOX = "dropbox_fs_cache",
                TABLE_Baidu_NetDisk = "baidu_netdisk_fs_cache";
        private static final String FULL_PATH = "full_path",
                FILE_ID = "file_id",
                USER_ID = "user_id",
                FILE_NAME = "file_name",
                CACHED_CHILDREN = "cached_children",
                IS_DIR = "is_dir",
                CHILD_COUNT = "child_count",
                PARENT_FID = "parent_fid",
                LENGTH = "length",
                LAST_MODIFIED = "last_modified";
        /**
         * Number of open2 calls not yet matched by close; the connection is closed when it drops
         * to zero.
         */
        public int openCount = 0;
        public SQLiteDatabase db;
        /**
         * Insert statements for the three tables. Bind positions 1 to 10 follow the column order
         * listed here, which bindInsertArgs must match.
         */
        public static final String insertSqlDropbox = String.format(
                "INSERT INTO %1$s( " +
                        FILE_ID + ", " +
                        USER_ID + ", " +
                        FULL_PATH + ", " +
                        IS_DIR + ", " +
                        CACHED_CHILDREN + ", " +
                        CHILD_COUNT + ", " +
                        FILE_NAME + ", " +
                        PARENT_FID + ", " +
                        LENGTH + ", " +
                        LAST_MODIFIED + ")" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?)",
                TABLE_DROP_BOX
        );
        public static final String insertSqlOneDrive = String.format(
                "INSERT INTO %1$s( " +
                        FILE_ID + ", " +
                        USER_ID + ", " +
                        FULL_PATH + ", " +
                        IS_DIR + ", " +
                        CACHED_CHILDREN + ", " +
                        CHILD_COUNT + ", " +
                        FILE_NAME + ", " +
                        PARENT_FID + ", " +
                        LENGTH + ", " +
                        LAST_MODIFIED + ")" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?)",
                TABLE_ONE_DRIVE
        );

        public static final String insertSqlBaidu = String.format(
                "INSERT INTO %1$s( " +
                        FILE_ID + ", " +
                        USER_ID + ", " +
                        FULL_PATH + ", " +
                        IS_DIR + ", " +
                        CACHED_CHILDREN + ", " +
                        CHILD_COUNT + ", " +
                        FILE_NAME + ", " +
                        PARENT_FID + ", " +
                        LENGTH + ", " +
                        LAST_MODIFIED + ")" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?)",
                TABLE_Baidu_NetDisk
        );

        /**
         * Binds one child into an insert statement in column order. A null or false cached binds
         * 0, and child_count is 0 for files, as in toContentValues.
         */
        public static void bindInsertArgs(
                CloudFileObject info,
                SQLiteStatement sql,
                String fid,
                String uid,
                Boolean cached
        ) {
            sql.bindString(1, info.mFileId);
            sql.bindString(2, uid);
            sql.bindString(3, FilePathUtils.withLeadingSlash(info.mFullPath));
            sql.bindLong(4, info.mIsDir ? 1 : 0);
            sql.bindLong(5, cached != null && cached ? 1 : 0);
            sql.bindLong(6, info.mIsDir ? info.mChildCount : 0);
            sql.bindString(7, info.mName);
            sql.bindString(8, fid);
            sql.bindLong(9, info.mSize);
            sql.bindLong(10, info.mLastModified);
        }

        /**
         * Sets the database file name and schema version 3; a change of version runs onUpgrade.
         */
        public DbHelper() {
            super(FileApp.i, "cloud_valvovik_system_cache.db", null, 3);
        }

        /**
         * Both standard getters throw so that all access goes through open2, the only place that
         * keeps the open count.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            throw new IllegalStateException("use open() instead");
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            throw new IllegalStateException("use open() instead");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createCacheTable(db, TABLE_ONE_DRIVE);
            createCacheTable(db, TABLE_DROP_BOX);
            createCacheTable(db, TABLE_Baidu_NetDisk);
        }

        public static void createCacheTable(SQLiteDatabase db, String tableName) {
            final StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ")
                    .append(tableName)
                    .append(" (");
            builder
                    .append(FULL_PATH)
                    .append(" TEXT NOT NULL,");
            builder
                    .append(FILE_ID)
                    .append(" TEXT NOT NULL,");
            builder
                    .append(USER_ID)
                    .append(" TEXT NOT NULL,");
            builder
                    .append(IS_DIR)
                    .append(" BOOL NOT NULL,");
            builder
                    .append(CACHED_CHILDREN)
                    .append(" BOOL NOT NULL,");
            builder
                    .append(CHILD_COUNT)
                    .append(" INT NOT NULL,");
            builder
                    .append(FILE_NAME)
                    .append(" TEXT NOT NULL,");
            builder
                    .append(PARENT_FID)
                    .append(" TEXT NOT NULL,");
            builder
                    .append(LENGTH)
                    .append(" INT NOT NULL,");
            builder
                    .append(LAST_MODIFIED)
                    .append(" INT NOT NULL,");
            // Path and user together are unique, and a conflicting insert replaces the existing
            // row; insertFile and replaceChildren rely on this instead of checking first.
            builder
                    .append("UNIQUE (")
                    .append(FULL_PATH)
                    .append(", ")
                    .append(USER_ID)
                    .append(") ON CONFLICT REPLACE");
            builder
                    .append(" )");
            db.execSQL(builder.toString());
        }

        /**
         * Any version change drops all three tables and recreates them empty, so every cached row
         * is discarded.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ONE_DRIVE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DROP_BOX);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_Baidu_NetDisk);
            onCreate(db);
        }

        /**
         * Increments the count and opens a connection when none is open; the check and the open
         * run under the helper's lock.
         */
        @NonNull
        public SQLiteDatabase open2() {
            synchronized (this) {
                ++openCount;
                if (db == null || !db.isOpen()) {
                    db = super.getWritableDatabase();
                }
            }
            return db;
        }

        /**
         * Decrements the count, and only when it reaches zero closes the connection and clears the
         * field.
         */
        @Override
        public void close() {
            synchronized (this) {
                if (--openCount == 0) {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                    db = null;
                }
            }
        }
    }
}
