/*
 * write gets the target file and returns whether the data was written.
 */
package engine;

import java.io.File;

/** Writes one cache entry's data into the file the cache gives it. */
public interface DataWriter {
    boolean write(File file);
}
