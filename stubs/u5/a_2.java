package u5;

import android.util.Log;

/** Stand-in for Google datatransport's logging helper under its shrunk name (tags get a prefix). */
public final class a_2 {
    private a_2() {
    }

    public static String c(String tag) {
        return "TRuntime." + tag;
    }

    public static void b(String tag, String message, Throwable error) {
        Log.e(c(tag), message, error);
    }

    public static void a(Object argument, String tag, String format) {
        String prefixed = c(tag);
        if (Log.isLoggable(prefixed, Log.DEBUG)) Log.d(prefixed, String.format(format, argument));
    }
}
