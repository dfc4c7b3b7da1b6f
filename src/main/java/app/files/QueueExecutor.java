/*
 * Executor that appends commands to its owner LooperThread's queue, so they run in order on that
 * thread without the cancelling done by LooperThread.execute.
 */
package app.files;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class QueueExecutor implements Executor {

    public final LooperThread owner;

    public QueueExecutor(LooperThread owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Runnable command) {
        LooperThread owner = this.owner;
        // Enqueues directly, without cancelling the pending tasks
        owner.queue.add(Objects.requireNonNull(command));
    }
}
