/*
 * Holds a read-only snapshot of named runtime properties, looked up by key.
 */
package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The bus runtime: named properties such as "bus.handlers.async-executor". */
public class IndicatorBinding {
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public IndicatorBinding(Map<String, Object> properties) {
        // Copied at construction, so later changes to the caller's map are not seen;
        // ConcurrentHashMap rejects null keys and values.
        this.properties.putAll(properties);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }
}
