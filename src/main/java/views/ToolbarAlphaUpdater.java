/*
 * Called on every frame; it only ever shows the toolbar and never hides it.
 */
package views;

import android.animation.ValueAnimator;

import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;

/**
 * Keeps the selection toolbar shown while it fades: direction 1 fades it in (the toolbar must be
 * visible from the first frame), direction 0 fades it out.
 */
public class ToolbarAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final ToolbarActionModeContainer container;
    private final int direction;

    public ToolbarAlphaUpdater(ToolbarActionModeContainer container, int direction) {
        this.container = container;
        this.direction = direction;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For a fade-out, the final frame (fraction 1.0) is skipped, so the toolbar is not shown
        // again once fully faded; any direction other than 1 counts as a fade-out.
        if (direction == 1 || animation.getAnimatedFraction() < 1.0F) {
            container.setToolbarShown(true);
        }
    }
}
