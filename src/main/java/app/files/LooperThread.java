/*
 * Runs queued Runnables one at a time on a dedicated thread, keeping one thread per session id in
 * a shared static map. Work reaches the queue in two ways. schedule registers the task as a weak
 * listener and hands it to the QueueExecutor, which enqueues without side effects. execute first
 * cancels every listener still reachable, clears the list, then enqueues. run takes commands from
 * the queue forever.
 */
package app.files;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
public final class LooperThread extends Thread implements Executor {
    public static final ArrayMap<String, LooperThread> SESSIONS = new ArrayMap<>();

    public final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    public final ArrayList<WeakReference<Cancellable>> listeners = new ArrayList<>();

    public final QueueExecutor executor = new QueueExecutor(this);

    public static LooperThread getInstance(String sessionId) {
        LooperThread result;
        SimpleArrayMap<String, LooperThread> sessions = SESSIONS;
        synchronized (sessions) {
            // Lookup and creation happen under the map's lock, so concurrent callers with the same
            // id share one started thread; a null id is stored like any other key.
            if ((result = sessions.getOrDefault(sessionId, null)) == null) {
                result = new LooperThread();
                result.setName("PE-" + (sessionId != null ? sessionId.replace("com.zenvevan.file.manager", "") : "null"));
                result.start();
                sessions.put(sessionId, result);
            }
        }
        return result;
    }

    @SafeVarargs
    public final void schedule(BackgroundTask task, Object... params) {
        synchronized (listeners) {
            listeners.add(new WeakReference(task));
        }
        task.executeOnExecutor(executor, params);
    }

    @Override
    public void execute(Runnable command) {
        synchronized (listeners) {
            for (WeakReference<Cancellable> reference : listeners) {
                Cancellable listener = reference.get();
                if (listener != null) {
                    listener.cancel();
                }
            }
            listeners.clear();
        }
        queue.add(Objects.requireNonNull(command));
    }

    public void run() {
        while (true) {
            try {
                // Any Throwable is swallowed so that one failing command never ends the loop for
                // later ones.
                queue.take().run();
            } catch (Throwable ignored) {
            }
        }
    }

    public interface Cancellable {
        void cancel();
    }

}
