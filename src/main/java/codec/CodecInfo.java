/*
 * Wraps one ExoPlayer MediaCodecInfo so that support checks throw the app's
 * CodecUtil.QueryException instead of ExoPlayer's exception type.
 */
package codec;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

/** One decoder, asked through ExoPlayer whether it can play a format. */
public final class CodecInfo {
    public final MediaCodecInfo info;

    public CodecInfo(MediaCodecInfo info) {
        this.info = info;
    }

    public boolean isSupported(Format format) throws CodecUtil.QueryException {
        try {
            return info.isFormatSupported(format);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw new CodecUtil.QueryException(e);
        }
    }
}
