package media;

import android.os.Environment;

import app.files2.FileNode;
import app.files2.FileProvider;

import app.files3.FileInfo;
import app.files3.FileTreeNode;

import app.scan.FileStoreDatabase;

import com.zenvevan.file.manager.FileApp;

import task2.NotifyAllTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaScanner
{
	public static final MediaScanner instance = new MediaScanner();

	public final FileStoreDatabase store = FileStoreDatabase.instance;
	public final LinkedBlockingQueue<ScanTask> pendingDirs = new LinkedBlockingQueue<>();
	public final AtomicInteger pendingCount = new AtomicInteger(0);
	public volatile boolean running = false;
	public ExecutorService executor;
	public final Object lock = new Object();
	public final androidx.activity.b_2 resetAction = new androidx.activity.b_2(this, 13);
	public CyclicBarrier barrier;

	/**
	 * Scans every storage root into the index. The workers meet at the barrier once the queue is
	 * drained, and its action, resetAction, calls stop(), which flushes the index and releases the
	 * reference taken here.
	 */
	public final void start()
	{
		synchronized(this.lock)
		{
			// Checked and set under lock, so a start while a scan runs does nothing.
			if(this.running) return;
			this.running = true;
		}

		this.store.acquire();
		int workers = Runtime.getRuntime().availableProcessors();
		this.executor = Executors.newFixedThreadPool(workers);
		this.barrier = new CyclicBarrier(workers, this.resetAction);
		// The storage roots, as the storage provider lists them: the primary volume, then each
		// secondary one, found above the app's folder on it (<volume>/Android/data/<package>/files).
		ArrayList<File> roots = new ArrayList<>();
		roots.add(Environment.getExternalStorageDirectory());
		File[] dirs = FileApp.instance.getExternalFilesDirs(null);
		for(int i = 1; dirs != null && i < dirs.length; i++)
		{
			int cut = dirs[i] == null? -1 : dirs[i].getPath().indexOf("/Android/data/");
			if(cut > 0) roots.add(new File(dirs[i].getPath().substring(0, cut)));
		}
		for(File root : roots)
		{
			this.pendingCount.incrementAndGet();
			this.pendingDirs.add(new ScanTask(FileProvider.ProviderHolder.instance.fromPath(root.getPath()), false, false));
		}

		// The saved index is read on the store's worker, behind its earlier writes, before the
		// workers compare folders with it.
		ExecutorService pool = this.executor;
		this.store.executor.execute(() -> {
			this.store.loadTree();
			for(int i = 0; i < workers; i++) pool.execute(this::work);
		});
	}

	/**
	 * One worker: scans queued folders until none is queued or being scanned, then waits at the
	 * barrier for the others.
	 */
	public final void work()
	{
		try
		{
			while(this.pendingCount.get() > 0)
			{
				// A folder still being scanned may queue more, so an empty poll only waits again.
				ScanTask task = this.pendingDirs.poll(50, TimeUnit.MILLISECONDS);
				if(task == null) continue;
				try
				{
					this.scanDirectory(task);
				}
				finally
				{
					this.pendingCount.decrementAndGet();
				}
			}
			this.barrier.await();
		}
		catch(InterruptedException | BrokenBarrierException e)
		{
			// stop() shut the executor down; the scan is over.
		}
	}

	public final void stop()
	{
		synchronized(this.lock)
		{
			// Checked and cleared under lock, so only one caller runs the teardown.
			if(!this.running) return;
			this.running = false;
		}

		this.executor.shutdownNow();
		this.pendingDirs.clear();
		this.pendingCount.set(0);
		this.executor = null;
		this.barrier = null;
		this.store.map.clear();
		this.store.runAfterFlush(new NoOpListener());
	}

	public final void scanDirectory(ScanTask task) throws InterruptedException
	{
		// Compares against the cached tree. An uncached entry goes to dispatchUpdate, one whose
		// lastModified or nomedia flag changed goes to dispatchInsert, and an unchanged one
		// dispatches nothing.
		FileTreeNode dirNode = (FileTreeNode)this.store.map.get(task.file.getPath());
		FileInfo info = dirNode == null? null : dirNode.info;
		boolean notCached = info == null;

		if(notCached) this.store.dispatchUpdate(new FileInfo(task.file, task.nomedia));
		else if(info.lastModified != task.file.lastModified()) this.store.dispatchInsert(new FileInfo(task.file, task.nomedia));
		else if(task.nomedia != info.inNoMediaPath) this.store.dispatchInsert(new FileInfo(task.file, task.nomedia));

		List<FileNode> files = task.file.listFiles();
		if(files != null && files.size() != 0)
		{
			// A .nomedia file here, or a flagged parent, marks every child and is passed down to
			// subdirectories.
			boolean isNomedia = FileProvider.ProviderHolder.instance.fromPath(task.file.getPath() + File.separator + ".nomedia").exists() || task.nomedia;

			for(FileNode file : files)
			{
				// Matched children are taken out of the cached node, so whatever remains
				// afterwards is treated as deleted.
				FileTreeNode childNode = dirNode == null? null : (FileTreeNode)dirNode.children.remove(file.getName());
				if(file.isDirectory())
				{
					// The counter is raised before the task is queued, so it never reads lower
					// than the queued work.
					this.pendingCount.incrementAndGet();
					// Hidden is inherited: below a dot-named directory, every subdirectory is
					// hidden too.
					ScanTask scanTask = new ScanTask(file, isNomedia, task.hidden || file.getName() != null && file.getName().startsWith("."));
					this.pendingDirs.put(scanTask);
				}
				else if(!".nomedia".equalsIgnoreCase(file.getName()))
				{
					if(notCached) this.store.dispatchUpdate(new FileInfo(file, isNomedia));
					else
					{
						FileInfo childInfo = childNode == null? null : childNode.info;

						if(childInfo == null) this.store.dispatchUpdate(new FileInfo(file, isNomedia));
						else if(childInfo.lastModified != file.lastModified()) this.store.dispatchInsert(new FileInfo(file, isNomedia));
						else if(childInfo.inNoMediaPath != isNomedia) this.store.dispatchInsert(new FileInfo(file, isNomedia));
					}
				}
			}
		}

		// entries still left in the cached node no longer exist on disk
		if(dirNode != null && dirNode.children.size() > 0)
		{
			ArrayList<FileInfo> deleteList = new ArrayList<>(dirNode.children.size());

			// A gone folder is told to every table, so the rows of the files under it go too.
			for(FileTreeNode child : dirNode.children.values())
			{
				child.info.broadcast = child.info.isDir;
				deleteList.add(child.info);
			}

			dirNode.children.clear();
			FileStoreDatabase database = this.store;
			database.execute(new NotifyAllTask(database.connection, deleteList));
		}
	}

	//------------------------------数据-----------------------------------
	public static final class ScanTask
	{
		public final FileNode file;
		public final boolean nomedia;
		public final boolean hidden;

		public ScanTask(FileNode file, boolean nomedia, boolean hidden)
		{
			this.file = file;
			this.nomedia = nomedia;
			this.hidden = hidden;
		}
	}

	//----------------------------监听---------------------------------
	public static final class NoOpListener implements FileStoreDatabase.Callback
	{
		@Override
		public final void run() {}
	}
}
