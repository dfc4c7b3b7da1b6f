/*
 * Holds the directory the support helpers use for cached files, fixed at construction.
 */
package storage;

import java.io.File;

/** The folder where the support helpers keep cached files. */
public final class FileCacheStore {
    public final File directory;

    public FileCacheStore(File directory) {
        this.directory = directory;
    }
}
