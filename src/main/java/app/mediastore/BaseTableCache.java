/*
 * Keeps one SQLite table of file rows in step with scanned files by batching deletes, updates and
 * inserts, each batch inside one transaction. Subclasses supply the table name and a matches test.
 * loadAll reads every row, returns those that still match and parks the rest in pending. Callers
 * then queue each file still present, which takes it out of pending, and flush deletes whatever
 * pending still holds before running the queued deletes, updates and inserts. A queue that reaches
 * 200 entries is also run early.
 */
package app.mediastore;

import strings.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.files3.FileInfo;
import app.files3.FileTreeNode;

import ioutil.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract public class BaseTableCache implements CacheStore
{
	/**
	 * Each queue holds FileInfo entries and is drained by its execute method, either when it
	 * reaches 200 entries or on flush.
	 */
	final public ArrayList deleteQueue = new ArrayList(200);
	final public ArrayList updateQueue = new ArrayList(200);
	final public ArrayList insertQueue = new ArrayList(200);
	final public HashMap pending = new HashMap(); // deleted on the next flush unless queued again
	/**
	 * Built once per instance; the nine placeholders follow the column order that bindEntry binds.
	 */
	final public String insertSql;
	
	public BaseTableCache()
	{
		StringBuilder builder = StringUtils.createBuilder("INSERT OR REPLACE INTO ");
		// tableName is called while the superclass constructor runs, before subclass fields are
		// set, so it must not read subclass instance state.
		builder.append(this.tableName());
		builder.append("( ");
		builder.append("path");
		builder.append(", ");
		builder.append("name");
		builder.append(", ");
		builder.append("extension");
		builder.append(", ");
		builder.append("mimeType");
		builder.append(", ");
		builder.append("lastModified");
		builder.append(", ");
		builder.append("size");
		builder.append(", ");
		builder.append("isHide");
		builder.append(", ");
		builder.append("inHidePath");
		builder.append(", ");
		builder.append("inNoMediaPath");
		builder.append(") VALUES(?,?,?,?,?,?,?,?,?)");
		this.insertSql = builder.toString();
	}
	
	
	abstract public boolean matches(FileInfo fileItem);
	
	
	public final void queueDelete(SQLiteDatabase db, FileInfo info)
	{
		this.pending.remove(info.path);
		this.deleteQueue.add(info);
		
		// At 200 entries the batch runs at once; executeDeletes clears the queue, so the size
		// climbs back from zero.
		if(deleteQueue.size() == 200)
			this.executeDeletes(db);
	}
	
	
	public final void queueUpdate(SQLiteDatabase db, FileInfo info)
	{
		// Taking the path out of pending marks the row as still wanted, so flush will not delete
		// it.
		this.pending.remove(info.path);
		this.updateQueue.add(info);
		
		if(updateQueue.size() == 200)
			this.executeUpdates(db);
	}
	
	
	@Override
	public final void release()
	{}
	
	
	@Override
	public final void createTable(SQLiteDatabase db)
	{
		// IF NOT EXISTS makes a repeat call on a database that already has the table do nothing;
		// path as primary key is what lets INSERT OR REPLACE overwrite a row with the same path.
		StringBuilder builder = StringUtils.createBuilder("CREATE TABLE IF NOT EXISTS ");
		builder.append(this.tableName());
		builder.append(" (");
		builder.append("path");
		builder.append(" TEXT NOT NULL PRIMARY KEY, ");
		builder.append("name");
		builder.append(" TEXT NOT NULL, ");
		builder.append("extension");
		builder.append(" TEXT NOT NULL, ");
		builder.append("mimeType");
		builder.append(" TEXT NOT NULL, ");
		builder.append("lastModified");
		builder.append(" INTEGER NOT NULL, ");
		builder.append("size");
		builder.append(" INTEGER NOT NULL, ");
		builder.append("isHide");
		builder.append(" BOOL NOT NULL, ");
		builder.append("inHidePath");
		builder.append(" BOOL NOT NULL, ");
		builder.append("inNoMediaPath");
		builder.append(" BOOL NOT NULL) ");
		
		db.execSQL(builder.toString());
	}
	
	
	@Override
	public final Map<String, FileTreeNode> loadAll(SQLiteDatabase db)
	{
		HashMap entries;
		Cursor cursor = null;
		
		try
		{
			cursor = db.query(tableName(), null, null, null, null, null, null);
			// Capacity equals the row count with load factor 1.0, so the map does not rehash while
			// filling, even if every row matches.
			entries = new HashMap(cursor.getCount(), 1.0f);
			
			if(cursor.moveToFirst())
			{
				int pathIdx = cursor.getColumnIndex("path");
				int nameIdx = cursor.getColumnIndex("name");
				int extensionIdx = cursor.getColumnIndex("extension");
				int mimeTypeIdx = cursor.getColumnIndex("mimeType");
				int sizeIdx = cursor.getColumnIndex("size");
				int lastModifiedIdx = cursor.getColumnIndex("lastModified");
				int isHideIdx = cursor.getColumnIndex("isHide");
				int inHidePathIdx = cursor.getColumnIndex("inHidePath");
				int inNoMediaPathIdx = cursor.getColumnIndex("inNoMediaPath");
				do
				{
					String path = cursor.getString(pathIdx);
					String fileName = cursor.getString(nameIdx);
					String extension = cursor.getString(extensionIdx);
					String mimeType = cursor.getString(mimeTypeIdx);
					long lastModified = cursor.getLong(lastModifiedIdx);
					long size = cursor.getLong(sizeIdx);
					// Booleans are stored as integers; only 1 reads as true, and any other value
					// reads as false.
					boolean isHidden = cursor.getInt(isHideIdx) == 1;
					boolean inHiddenPath = cursor.getInt(inHidePathIdx) == 1;
					boolean inNoMediaPath = cursor.getInt(inNoMediaPathIdx) == 1;
					
					// Rows do not store whether the path is a directory; it comes from whether
					// this cache is a DirectoryCache.
					FileInfo info = new FileInfo(this instanceof DirectoryCache, path, fileName, extension, mimeType, lastModified, size, isHidden, inHiddenPath, inNoMediaPath);
					FileTreeNode item = new FileTreeNode(info);
					if(this.matches(info))
						entries.put(path, item);
					else
						this.pending.put(path, info); // no longer belongs to this table, removed on flush
					
				} while(cursor.moveToNext());
			}
		}
		finally
		{
			IoUtils.closeQuietly(cursor);
		}
		
		return entries;
	}
	
	
	@Override
	public final void queueInsert(SQLiteDatabase db, FileInfo info)
	{
		pending.remove(info.path);
		this.insertQueue.add(info);
		
		if(insertQueue.size() == 200)
		{
			this.executeInserts(db);
			this.insertQueue.clear();
		}
	}
	
	
	@Override
	public final void putPending(FileInfo info)
	{
		this.pending.put(info.path, info);
	}
	
	
	@Override
	public final void flush(SQLiteDatabase db)
	{
		// Each path still in pending was not queued since loadAll or putPending, so its row is
		// deleted along with the queued ones.
		this.deleteQueue.addAll(pending.values());
		this.pending.clear();
		
		// Deletes run first so that a directory's LIKE delete cannot remove rows inserted or
		// updated in this same flush.
		if(this.deleteQueue.isEmpty() == false)
			this.executeDeletes(db);
		
		if(this.updateQueue.isEmpty() == false)
			this.executeUpdates(db);
		
		if(this.insertQueue.isEmpty() == false)
			this.executeInserts(db);
	}
	
	
	abstract public String tableName();
	
	public final void bindEntry(FileInfo item, SQLiteStatement statement)
	{
		// Indexes 1 to 9 must follow the column order in insertSql; booleans bind as 1 or 0,
		// matching what loadAll reads.
		statement.bindString(1, item.path);
		statement.bindString(2, item.name);
		statement.bindString(3, item.extension);
		statement.bindString(4, item.mimeType);
		statement.bindLong(5, item.lastModified);
		statement.bindLong(6, item.size);
		statement.bindLong(7, item.isHidden ? 1 : 0);
		statement.bindLong(8, item.inHiddenPath ? 1 : 0);
		statement.bindLong(9, item.inNoMediaPath ? 1 : 0);
	}
	
	
	public final void executeDeletes(SQLiteDatabase db)
	{
		StringBuilder likeBuilder;
		
		// One transaction covers the batch; if a delete throws, the exception propagates,
		// endTransaction rolls back and the queue is left as it was.
		db.beginTransaction();
		try
		{
			for(FileInfo info : (ArrayList<FileInfo>) this.deleteQueue)
			{
				if(info.isDir)
				{
					// For /a/b the pattern is /a/b/%. Adding the separator keeps a sibling such as
					// /a/bc from matching; the directory's own row is deleted by its path after it.
					likeBuilder = new StringBuilder(info.path);
					String separator = info.path.endsWith("/") ? "" : "/";
					likeBuilder.append(separator.replaceAll("'", "\\'").replaceAll("%", "%%"));
					
					String param = likeBuilder.toString();
					db.delete(tableName(), "path LIKE ?", new String[]{param + "%"});
					db.delete(tableName(), "path = ? ", new String[]{info.path});
				}
				else
				{
					db.delete(tableName(), "path = ? ", new String[]{info.path});
				}
			}
			
			this.deleteQueue.clear();
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	
	public final void fillValues(ContentValues values, FileInfo item)
	{
		// Clearing first lets executeUpdates reuse one ContentValues across rows without keys left
		// from the previous item.
		values.clear();
		values.put("path", item.path);
		values.put("name", item.name);
		values.put("extension", item.extension);
		values.put("mimeType", item.mimeType);
		values.put("size", item.size);
		values.put("lastModified", item.lastModified);
		values.put("isHide", item.isHidden);
		values.put("inHidePath", item.inHiddenPath);
		values.put("inNoMediaPath", item.inNoMediaPath);
	}
	
	
	public final void executeInserts(SQLiteDatabase db)
	{
		FileInfo item = null;
		
		db.beginTransaction();
		try
		{
			SQLiteStatement statement = db.compileStatement(this.insertSql);
			Iterator iterator = this.insertQueue.iterator();
			while(iterator.hasNext())
			{
				item = (FileInfo) iterator.next();
				statement.clearBindings();
				this.bindEntry(item, statement);
				// INSERT OR REPLACE overwrites a path already in the table instead of failing on
				// the primary key.
				statement.executeInsert();
			}
			
			this.insertQueue.clear();
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			if(item != null)
				this.insertQueue.remove(item); // drop the entry that failed to insert
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	
	public final void executeUpdates(SQLiteDatabase db)
	{
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			
			for(FileInfo item : (ArrayList<FileInfo>) this.updateQueue)
			{
				this.fillValues(values, item);
				// Updates match by path, so an entry with no existing row changes nothing and is
				// not inserted.
				db.update(this.tableName(), values, "path = ? ", new String[]{item.path});
			}
			
			this.updateQueue.clear();
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
