/* ExoPlayer's ParserException under its shrunk name, handing on to the served class. */
package b6;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;

/** A malformed media message. */
public class e1 extends ParserException {
    protected e1(String message, Throwable cause) {
        super(message, cause, true, C.DATA_TYPE_MANIFEST);
    }

    /** A malformed manifest or message. */
    public static e1 b(String message, Throwable cause) {
        return new e1(message, cause);
    }
}
