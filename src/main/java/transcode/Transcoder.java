/*
 * A single step that converts one ResourceHolder into another, guided by the encode options.
 */
package transcode;

import engine.ResourceHolder;
import load.EncodeOptions;

/** Turns a loaded resource into the form the caller asked for. */
public interface Transcoder {
    ResourceHolder transcode(ResourceHolder resource, EncodeOptions options);
}
