/* Stand-in for Firebase Remote Config internals (no open registry serves Firebase): the members the app calls. */
package config;

import java.util.Map;

/** One set of remote config values. */
public final class ConfigContainer {
    public final Map<String, String> values;

    public ConfigContainer(Map<String, String> values) {
        this.values = values;
    }
}
