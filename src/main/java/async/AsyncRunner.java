/*
 * Thin static wrapper: execute passes the work straight to ThreadHelper.execute.
 */
package async;

import concurrent.ThreadHelper;

/** Runs work off the main thread on the app's shared pool. */
public final class AsyncRunner {
    private AsyncRunner() {
    }

    public static void execute(Runnable work) {
        ThreadHelper.execute(work);
    }
}
