/*
 * Runs when a toolbar fade ends and settles the toolbar's visibility from the container's active
 * flag.
 */
package views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;

/**
 * Ends a fade of the selection toolbar: once its mode is over, the faded-out toolbar is hidden.
 */
public class ToolbarAlphaListener extends AnimatorListenerAdapter {
    private final ToolbarActionModeContainer container;

    public ToolbarAlphaListener(ToolbarActionModeContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A fade that ends while active is true keeps the toolbar shown; a finished fade-out with
        // active false hides it.
        container.setToolbarShown(container.active);
    }
}
