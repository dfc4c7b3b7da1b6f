/*
 * A task, guarded by FileStoreDatabase.checkWorkerThread, that calls flush with the manager's
 * database on every store of the CacheManager in list order. It then runs the supplied callback
 * once each flush call has returned, and does not run it if any flush throws.
 */
package task2;

import java.util.ArrayList;

import app.mediastore.CacheManager;
import app.mediastore.CacheStore;

import app.scan.FileStoreDatabase;

public final class CompleteTask extends BaseTask
{
	public final CacheManager dispatcher;
	public final FileStoreDatabase.Callback callback;

	public CompleteTask(CacheManager dispatcher, FileStoreDatabase.Callback callback)
	{
		this.dispatcher = dispatcher;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		FileStoreDatabase.checkWorkerThread();
		CacheManager dispatcher = this.dispatcher;
		FileStoreDatabase.checkWorkerThread();
		for (CacheStore store : (ArrayList<CacheStore>) dispatcher.stores)
			store.flush(dispatcher.database);
		// The callback fires only after every store has been flushed.
		callback.run();
	}
}
