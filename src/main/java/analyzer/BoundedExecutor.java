/*
 * Runs bitmap load tasks on a fixed pool of two threads, created on the first call, so at most two
 * loads run at once.
 */
package analyzer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.ExecutorApi;

public final class BoundedExecutor implements ViewerState.TaskRunner {

    public ExecutorService pool;

    @Override
    public void execute(ExecutorApi.BitmapLoadTask task) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(2);
        }
        pool.execute(task);
    }
}
