/*
 * Wraps the AndroidX circular progress drawing for a progress bar. The owner fills the public ring
 * with colours and alpha, and start() copies them onto the drawable before it starts spinning.
 */
package progress;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The spinning arc of MaterialProgressBar. Its owner writes the look into ring; start() applies
 * it to the circular progress drawing that AndroidX provides.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    /** The spinner's look: circle background, alpha and the arc colours it cycles through. */
    public static final class Ring {
        public int backgroundColor;
        /**
         * Fully opaque until the owner changes it.
         */
        public int alpha = 0xff;
        /**
         * A single colour, so the arc keeps one colour until the owner sets more.
         */
        public int[] colors = {0xff000000};
        /** The colour the arc starts with. */
        public int colorIndex;
    }

    public final Ring ring = new Ring();
    /**
     * The view that hosts the drawable, redrawn once the spinner starts.
     */
    private final View parent;

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        this.parent = parent;
    }

    /** Size 0 is the large spinner, 1 the default one. */
    public void updateSizes(int size) {
        // Any size other than 0 gets the default style.
        setStyle(size == 0 ? LARGE : DEFAULT);
    }

    @Override
    public void start() {
        // The ring's values are copied just before starting, so changes made to ring after start()
        // take effect only on the next start().
        setBackgroundColor(ring.backgroundColor);
        setAlpha(ring.alpha);
        setColorSchemeColors(ring.colors);
        super.start();
        // Redraws the host at once, so the first frame already shows the new colours.
        parent.invalidate();
    }
}
