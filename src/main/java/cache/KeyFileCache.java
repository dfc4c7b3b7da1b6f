/*
 * Disk cache contract keyed by CacheKey, where storing goes through a DataWriter rather than raw
 * bytes.
 */
package cache;

import java.io.File;

import engine.DataWriter;
import load.CacheKey;

/** A file cache by key: the file of a key, or null, and writing a key's entry. */
public interface KeyFileCache {
    File get(CacheKey key);

    void put(CacheKey key, DataWriter writer);
}
