/*
 * Receiver contract plus a mutable two-slot holder; both slots are untyped, so receivers cast the
 * chunk and format themselves.
 */
package chunk;

/** Receives loaded media chunks. */
public interface MediaChunkSource {
    void deliver(Object chunk, Object format);

    /** A loaded chunk with its format, waiting to be delivered. */
    final class MediaChunkHolder {
        public Object first;
        public Object second;
    }
}
