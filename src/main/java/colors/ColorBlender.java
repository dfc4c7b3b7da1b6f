/*
 * Blends two ARGB colours through ColorUtils.blendARGB; a ratio of 0 gives from, and 1 gives to.
 */
package colors;

/**
 * Mixes two colours, for the tints of themed controls.
 */
public final class ColorBlender {

    private ColorBlender() {
    }

    /** The colour that lies the given ratio (0 to 1) of the way from the first colour to the second. */
    public static int blend(float ratio, int from, int to) {
        return androidx.core.graphics.ColorUtils.blendARGB(from, to, ratio);
    }
}
