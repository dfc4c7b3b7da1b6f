/*
 * A task, guarded by FileStoreDatabase.checkWorkerThread, that passes a batch of FileInfo items to
 * the CacheManager's stores. It calls queueDelete with the manager's database for each qualifying
 * pair of item and store, taking items in list order.
 */
package task2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.files3.FileInfo;

import app.mediastore.CacheManager;
import app.mediastore.CacheStore;

import app.scan.FileStoreDatabase;

public final class NotifyAllTask extends BaseTask
{
	public final ArrayList items;
	public final CacheManager dispatcher;

	public NotifyAllTask(CacheManager dispatcher, List<FileInfo> newItems)
	{
		// Copies the given list, so later changes made by the caller do not affect the batch.
		items = new ArrayList();
		items.addAll(newItems);
		this.dispatcher = dispatcher;
	}

	@Override
	public final void run()
	{
		FileStoreDatabase.checkWorkerThread();
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			FileInfo item = (FileInfo) iterator.next();
			CacheManager dispatcher = this.dispatcher;
			FileStoreDatabase.checkWorkerThread();
			// Broadcast items reach every store, others only the stores accepting them.
			for (CacheStore store : (ArrayList<CacheStore>) dispatcher.stores)
			{
				if (item.broadcast || store.matches(item))
					store.queueDelete(dispatcher.database, item);
			}
		}
	}
}
