/*
 * Hosts a vertical group of floating buttons that scales in and out, and keeps the visibility its
 * owner asked for apart from the real one. show() and hide() change the real visibility through
 * the superclass, so getUserSetVisibility() still reports what the owner last passed to
 * setVisibility(). hide() makes the view GONE only after the shrink finishes, and show() cancels
 * any running animation first.
 */
package speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The floating action button group that FabSpeedDialBehaviour moves and hides. show() and hide()
 * scale it in and out without changing the visibility its owner set.
 */
public class SpeedDialView extends LinearLayout {
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private int userSetVisibility;

    public SpeedDialView(Context context) {
        this(context, null);
    }

    public SpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts equal to the inflated visibility, so a view whose visibility was never set
        // through the override still reports a value.
        userSetVisibility = getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        userSetVisibility = visibility;
        super.setVisibility(visibility);
    }

    /** The visibility last set by the owner, not by show() or hide(). */
    public int getUserSetVisibility() {
        return userSetVisibility;
    }

    /** Scales the view in; a hide still running is turned back. */
    public void show() {
        animate().cancel();
        if (getVisibility() != View.VISIBLE) {
            // The superclass call leaves userSetVisibility alone. A hidden view grows in from
            // scale 0, while a view caught in the middle of a hide grows from its current scale.
            super.setVisibility(View.VISIBLE);
            setScaleX(0f);
            setScaleY(0f);
        }
        animate().scaleX(1f).scaleY(1f).setInterpolator(INTERPOLATOR).start();
    }

    /** Scales the view out, then takes it off the layout. */
    public void hide() {
        if (getVisibility() != View.VISIBLE) return;
        animate().cancel();
        animate().scaleX(0f).scaleY(0f).setInterpolator(INTERPOLATOR)
                .withEndAction(() -> SpeedDialView.super.setVisibility(View.GONE)).start();
    }
}
