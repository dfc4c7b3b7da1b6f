/* ExoPlayer's Util under its shrunk name, handing on to the served class. */
package z7;

import com.google.android.exoplayer2.util.Util;

/** Unit conversions. */
public final class e0_2 {
    private e0_2() {
    }

    /** Microseconds to milliseconds. */
    public static long S(long timeUs) {
        return Util.usToMs(timeUs);
    }
}
