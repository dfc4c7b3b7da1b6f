package app.storage;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory that gives every created thread the name passed to the constructor.
 * The created threads are not daemon threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
	/**
	 * Always false, since only the constructor sets it.
	 */
	public final boolean daemon;
	public final String threadName;

	public NamedThreadFactory(String threadName) {
		this.threadName = threadName;
		this.daemon = false;
	}

	@Override
	public final Thread newThread(Runnable r) {
		// Every thread gets the same name, so names do not tell threads apart.
		Thread t = new Thread(r, threadName);
		t.setDaemon(daemon);
		return t;
	}
}
