/*
 * Filled decoder input buffers arrive at handleBuffer; LoaderCallback holds the loader that each
 * buffer is handed back to.
 */
package loader;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/** Loads decoder input buffers and handles each one that is filled. */
public interface ResultLoader {
    void handleBuffer(DecoderInputBuffer buffer);

    /** Hands filled buffers back to its loader. */
    final class LoaderCallback {
        public ResultLoader loader;
    }
}
