/*
 * A callback interface plus a holder class whose one mutable field names the listener that
 * receives events.
 */
package video;

import decoder.DecodeStats;

/** Told of a video renderer's decoder counters. */
public interface RendererListener {
    void onDecoderStats(DecodeStats stats);

    /** Hands renderer events to one listener. */
    final class Dispatcher {
        public RendererListener listener;
    }
}
