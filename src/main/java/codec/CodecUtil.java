/*
 * Non-instantiable holder whose nested types are shared by codec code such as CodecInfo, which
 * throws QueryException.
 */
package codec;

import java.util.regex.Pattern;

/** Ranks decoders for a format: the score contract, the codec profile name pattern, and a failed query. */
public final class CodecUtil {
    /** A profile written as an optional letter and a number, such as "L120". */
    public static final Pattern NAME_PATTERN = Pattern.compile("^\\D?(\\d+)$");

    private CodecUtil() {
    }

    /** Gives a decoder a score; higher is preferred. */
    public interface ScoreProvider {
        int getScore(Object info);
    }

    /** Thrown when asking the platform about a decoder fails. */
    public static final class QueryException extends Exception {
        public QueryException(Throwable cause) {
            super(cause);
        }
    }
}
