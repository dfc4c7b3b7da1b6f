package task2;

import java.util.ArrayList;

import app.mediastore.CacheManager;
import app.mediastore.CacheStore;

import app.scan.FileStoreDatabase;
import scan.ScanCallback;

public final class CompleteTask extends BaseTask
{
	public final CacheManager dispatcher;
	public final ScanCallback callback;

	public CompleteTask(CacheManager dispatcher, ScanCallback callback)
	{
		this.dispatcher = dispatcher;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		// Must run on the worker thread.
		FileStoreDatabase.checkWorkerThread();
		CacheManager dispatcher = this.dispatcher;
		FileStoreDatabase.checkWorkerThread();
		for (CacheStore store : (ArrayList<CacheStore>) dispatcher.stores)
			store.onComplete(dispatcher.owner);
		// The callback fires only after every store has received onComplete.
		callback.onScanComplete();
	}
}
