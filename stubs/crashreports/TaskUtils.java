/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package crashreports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executor that task continuations of the crash reporter run on. */
public final class TaskUtils {
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskUtils() {
    }
}
