/* ExoPlayer's Assertions under its shrunk name, handing on to the served class. */
package z7;

import com.google.android.exoplayer2.util.Assertions;

/** Checks of arguments and state. */
public final class f0_2 {
    private f0_2() {
    }

    public static void a(boolean expression) {
        Assertions.checkArgument(expression);
    }

    public static void d(boolean expression) {
        Assertions.checkState(expression);
    }
}
