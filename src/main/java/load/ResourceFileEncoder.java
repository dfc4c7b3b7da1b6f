/*
 * encode writes a resource to a file and returns a boolean result; getEncodeMode picks which form
 * of the image is cached, per load.
 */
package load;

import java.io.File;

/** Writes a decoded image resource to a cache file, and says which form of it is cached. */
public interface ResourceFileEncoder {
    boolean encode(Object resource, File file, EncodeOptions options);

    EncodeMode getEncodeMode(EncodeOptions options);
}
