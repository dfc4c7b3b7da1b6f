/*
 * Gives static access to the main thread and to a shared background pool. runOnMain runs the task
 * inline when already on the main looper and otherwise posts it to mainHandler, while postDelayed
 * always posts. execute hands work to a BoundedExecutor whose queue holds at most 100 waiting
 * tasks, with threads named BDFM-1, BDFM-2 and so on at priority 4.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadHelper {

	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postDelayed(final Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	public static void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public static final BoundedExecutor executor = new BoundedExecutor(new LinkedBlockingQueue<>(100),
			new ThreadFactory() {
				public final AtomicInteger counter = new AtomicInteger(1);

				@Override
				public final Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BDFM-" + counter.getAndAdd(1));
					t.setPriority(4);
					return t;
				}
			});

	// 交给 BoundedExecutor 执行，队列已满被拒绝时直接丢弃任务。
	public static void execute(Runnable runnable) {
		try {
			executor.execute(runnable);
		} catch (RejectedExecutionException e) {
		}
	}

}
