/*
 * Each call returns an unstarted thread; the atomic counter gives concurrent callers distinct
 * numbers, so names run FScanner-1, FScanner-2 and so on.
 */
package concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描任务的线程工厂。
 * 负责给创建出来的每一个线程起名字（前缀 FScanner-），
 * 并把线程的优先级设为 4（相对较低）。
 */
public final class ScannerThreadFactory implements ThreadFactory {
	public final String prefix = "FScanner-";
	public final AtomicInteger counter = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r, prefix + counter.getAndIncrement());
		t.setPriority(4);
		return t;
	}
}
