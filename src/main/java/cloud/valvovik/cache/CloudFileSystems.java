package cloud.valvovik.cache;

import java.util.HashMap;

/**
 * Helper class to provide all supported FileSystem.
 */
public final class CloudFileSystems {
    /**
     * Backends keyed by their getFsName value. getFileSystem returns null for a name that was
     * never registered.
     */
    public static final HashMap<String, CloudFileSystem> registry = new HashMap<>();

    public static CloudFileSystem getFileSystem(String fsName) {
        return registry.get(fsName);
    }
}
