/*
 * A task, guarded by FileStoreDatabase.checkWorkerThread, that hands one FileInfo to queueInsert,
 * with the manager's database, on each of the CacheManager's stores whose matches accepts it.
 * Stores that reject the item are skipped.
 */
package task2;

import java.util.ArrayList;

import app.files3.FileInfo;

import app.mediastore.CacheManager;
import app.mediastore.CacheStore;

import app.scan.FileStoreDatabase;

public final class DeleteTask extends BaseTask
{
	public final CacheManager dispatcher;
	public final FileInfo item;

	public DeleteTask(CacheManager dispatcher, FileInfo item)
	{
		this.dispatcher = dispatcher;
		this.item = item;
	}

	@Override
	public final void run()
	{
		FileStoreDatabase.checkWorkerThread();
		CacheManager dispatcher = this.dispatcher;
		FileInfo item = this.item;
		FileStoreDatabase.checkWorkerThread();
		for (CacheStore store : (ArrayList<CacheStore>) dispatcher.stores)
		{
			if (store.matches(item))
				store.queueInsert(dispatcher.database, item);
		}
	}
}
