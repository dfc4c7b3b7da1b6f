/* Stand-in for Firebase Remote Config internals (no open registry serves Firebase): the members the app calls. */
package persistence;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Objects;

import config.ConfigContainer;
import remoteconfig.ConfigClient;

/**
 * Runs once both config loads finished: answers true when fetched values exist and differ from
 * the active ones, that is, when there is something new to activate.
 */
public final class ConfigsReadyContinuation implements Continuation<List<Task<?>>, Task<Boolean>> {
    private final ConfigClient client;
    private final Task<ConfigContainer> fetchedTask;
    private final Task<ConfigContainer> activeTask;

    public ConfigsReadyContinuation(ConfigClient client, Task<ConfigContainer> fetchedTask, Task<ConfigContainer> activeTask) {
        this.client = client;
        this.fetchedTask = fetchedTask;
        this.activeTask = activeTask;
    }

    @Override
    public Task<Boolean> then(Task<List<Task<?>>> task) {
        if (!fetchedTask.isSuccessful() || fetchedTask.getResult() == null) {
            return Tasks.forResult(false);
        }
        ConfigContainer active = activeTask.isSuccessful() ? activeTask.getResult() : null;
        return Tasks.forResult(active == null || !Objects.equals(active.values, fetchedTask.getResult().values));
    }
}
