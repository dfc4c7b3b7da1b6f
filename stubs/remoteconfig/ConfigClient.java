/* Stand-in for Firebase Remote Config internals (no open registry serves Firebase): the members the app calls. */
package remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import config.ConfigContainer;

/** The remote config client: the fetched and the active values, and the executor its work runs on. */
public final class ConfigClient {
    public final Supplier<Task<ConfigContainer>> fetchedConfigs;
    public final Supplier<Task<ConfigContainer>> activeConfigs;
    public final Executor executor;

    public ConfigClient(Supplier<Task<ConfigContainer>> fetchedConfigs, Supplier<Task<ConfigContainer>> activeConfigs,
            Executor executor) {
        this.fetchedConfigs = fetchedConfigs;
        this.activeConfigs = activeConfigs;
        this.executor = executor;
    }
}
