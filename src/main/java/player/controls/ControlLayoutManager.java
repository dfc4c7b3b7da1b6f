/*
 * Tracks whether the overlay controls are shown and fades them with one reusable animator, whose
 * update listener feeds applyAnimatedValue. handleClick picks the fade direction from the current
 * state and posts a DelayedUpdateRunnable to the control view. state changes only when the fade
 * reaches an end value, so during a fade it keeps its old value.
 */
package player.controls;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows and hides the controls laid over a video: the header, the footer with its time bar, an
 * overlay and the single buttons, fading them with one animator. In compact mode (a small player)
 * only the buttons that matter stay and the time bar sits at the bottom edge.
 */
public final class ControlLayoutManager {
    /** Controls fully shown. */
    public static final int SHOWN = 0;
    /** Controls hidden. */
    public static final int HIDDEN = 1;

    public final View controlView;
    public View headerView;
    public View footerView;
    public View overlayView;
    public View timeBar;
    public final ArrayList<View> controlViews = new ArrayList<>();
    /**
     * Set to run from 1 to 0 at first; handleClick rewrites its values before each toggle.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
    public boolean compact;
    public int state = SHOWN;

    public ControlLayoutManager(View controlView) {
        this.controlView = controlView;
        animator.setDuration(250L);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(this, 0));
    }

    /** Re-applies the layout (compact or full) after the next layout pass. */
    public void refresh() {
        controlView.post(new DelayedUpdateRunnable(this, 2));
    }

    /** Fades the header, footer and overlay: 1 fully shown, 0 hidden. */
    public void applyAnimatedValue(float value) {
        for (View view : new View[]{headerView, footerView, overlayView}) {
            if (view != null) view.setAlpha(value);
        }
        // Only the exact end values change state, e.g. 0.4 mid-fade leaves it as it was.
        if (value == 0f) state = HIDDEN;
        else if (value == 1f) state = SHOWN;
    }

    /** In compact mode only views tagged "keep_compact" stay visible. */
    public static boolean shouldHideInCompact(View view) {
        // A view with no tag, or with any other tag, is hidden.
        return !"keep_compact".equals(view.getTag());
    }

    /** A tap on the video toggles the controls with a fade. */
    public static void handleClick(ControlLayoutManager manager, View view) {
        // Taps during a fade are dropped, so the direction can't flip mid-animation.
        if (manager.animator.isRunning()) return;
        if (manager.state == SHOWN) {
            // Example: from SHOWN the fade runs from 1 to 0, and applyAnimatedValue sets HIDDEN
            // once the value reaches 0.
            manager.animator.setFloatValues(1f, 0f);
        } else {
            manager.animator.setFloatValues(0f, 1f);
        }
        manager.controlView.post(new DelayedUpdateRunnable(manager, 1));
    }
}
