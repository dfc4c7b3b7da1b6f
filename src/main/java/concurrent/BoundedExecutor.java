/*
 * Runs submitted Runnables on a pool of 2 permanent threads and up to 14 extra ones, all taking
 * work from one shared queue. execute queues the task first and only then, under poolLock, may
 * start one worker, so a task is never handed to a thread directly. Workers raise and lower
 * idleCount around each poll, and execute reads it to decide whether a new thread is needed.
 * poolSize changes only under poolLock, when a worker is started or when a non-core worker exits.
 */
package concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 定制版的“有界并发线程池”。
 * 它在接收到任务后，如果没有空闲线程且线程数未达上限，就会动态分配新线程；
 * 线程执行完任务后会继续阻塞等待新任务，
 * 非核心线程只有在超时仍找不到活干的时候，才会释放自己。
 */
public final class BoundedExecutor {
	public final int maxPoolSize;

	public final BlockingQueue<Runnable> workQueue;
	public final int corePoolSize;
	public final ThreadFactory threadFactory;

	// 非核心线程空闲多久（秒）后退出
	public final long keepAliveSeconds;
	/**
	 * One non-core Runnable is started on every extra thread; it holds only the false core flag,
	 * so each thread running it behaves the same.
	 */
	public final Worker2 keepAliveWorker = new Worker2(false );
	public final ReentrantLock poolLock = new ReentrantLock();

	/**
	 * Counts started workers and is guarded by poolLock; it never exceeds maxPoolSize, and once
	 * corePoolSize workers exist it never drops below that.
	 */
	public int poolSize = 0;

	/**
	 * Counts workers currently blocked in poll; execute starts no thread while this is positive.
	 */
	public final AtomicInteger idleCount = new AtomicInteger(0);

	/**
	 * 创建一个动态有界的线程池执行器
	 */
	public BoundedExecutor(BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		this.corePoolSize = 2;
		this.maxPoolSize = 16;
		this.workQueue = workQueue;
		this.threadFactory = threadFactory;
		this.keepAliveSeconds = 60;
	}

	/**
	 * 提交一个新的任务。
	 *
	 * @param task 需要在子线程执行的任务
	 * @throws RejectedExecutionException 如果任务队列已满
	 */

	public void execute(Runnable task) {
		// 能否放进队列（不阻塞，没地方放就返回 false）

		if (!workQueue.offer(task)) {
			throw new RejectedExecutionException();
		}
		// 如果现在已经有空闲线程，新任务会很快被接走，就不用创建新线程了

		// 进入同步锁，严谨地扩容线程（防并发）
		poolLock.lock();
		try {
			// For example, with 2 core workers both busy, idleCount is 0 and poolSize is 2, so a
			// new task starts a non-core worker and poolSize becomes 3.
			if (idleCount.get() <= 0) {// 扩容线程

				// 只有在没有空闲线程可用，且总线程数还没顶到天花板时
				// 才创建新线程
				if (poolSize < maxPoolSize) {
					if (poolSize < corePoolSize) {
						// 核心线程数没满：创建一个“长期留守”的常驻线程，从队列取任务执行
						threadFactory.newThread(new Worker2(true)).start();
					} else {
						// 核心线程满了：创建一个“干完活可以下班”的临时线程（类似零时工）
						/*
						 * 最大线程数-核心线程数 = 非核心线程数
						 * 非核心线程数，它有超时机制，空闲时间到了，没有任务可干，就退出。
						 */
						threadFactory.newThread(keepAliveWorker).start();
					}

					poolSize++;

				}
			}
		} finally {
			poolLock.unlock();
		}
	}

	/**
	 * 池内的工作单元（线程），循环着从 Queue 取任务干，非核心线程超时取不到任务就释放自己
	 */
	public final class Worker2 implements Runnable {
		public final boolean core;

		public Worker2(boolean core) {
			this.core = core;
		}

		@Override
		public final void run() {
			// 非核心线程有超时销毁机制，超过这个时间依然阻塞不到任务则释放自己
			for (; ; ) {
				try {
					idleCount.incrementAndGet();
					// 阻塞等待最多 keepAliveSeconds 秒去取任务
					Runnable r = workQueue.poll(keepAliveSeconds, TimeUnit.SECONDS);
					idleCount.decrementAndGet();
					if (r != null) {
						try {
							r.run();
						} catch (RuntimeException e) {
							Thread t = Thread.currentThread();
							// A RuntimeException from a task goes to the thread's handler and the
							// loop keeps running, so one failing task does not end the worker.
							t.getUncaughtExceptionHandler().uncaughtException(t, e);
						}
					} else if (!core) {
						// 队列里没活了，且不是核心线程常驻，我们尝试真正销毁自己
						poolLock.lock();
						try {
							// 只有线程数多于核心线程数时才退出
							if (poolSize > corePoolSize) {
								// A non-core worker whose poll timed out exits only while more
								// than corePoolSize threads exist; otherwise it loops and polls
								// again.
								poolSize--;
								return;
							}
						} finally {
							poolLock.unlock();
						}
					}
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

}
