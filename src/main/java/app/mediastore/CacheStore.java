/*
 * Contract for one per-type table cache: create and load the table, test which files belong in it,
 * queue row changes and write them out with flush.
 */
package app.mediastore;

import android.database.sqlite.SQLiteDatabase;

import app.files3.FileInfo;
import app.files3.FileTreeNode;

import java.util.Map;

public interface CacheStore
{
	void createTable(SQLiteDatabase db);
	
	boolean matches(FileInfo item);
	
	void queueDelete(SQLiteDatabase db, FileInfo info);
	
	void queueInsert(SQLiteDatabase db, FileInfo info);
	
	void queueUpdate(SQLiteDatabase db, FileInfo info);
	
	void flush(SQLiteDatabase db);
	
	void release();
	
	Map<String, FileTreeNode> loadAll(SQLiteDatabase db);
	
	void putPending(FileInfo info);
}
