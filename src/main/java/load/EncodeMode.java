/*
 * NONE means that neither form of the image is kept.
 */
package load;

/** Which form of an image the cache keeps: its source bytes or the transformed result. */
public enum EncodeMode {
    SOURCE, TRANSFORMED, NONE
}
