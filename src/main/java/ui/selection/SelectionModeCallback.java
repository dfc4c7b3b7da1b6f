/*
 * Ties the SelectionManager's busy flag to an animation's lifetime. As an AnimatorListenerAdapter
 * it also gets onAnimationEnd after a cancel, so the flag is cleared then too.
 */
package ui.selection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SelectionModeCallback extends AnimatorListenerAdapter {

    public final SelectionManager host;

    public SelectionModeCallback(SelectionManager host) {
        this.host = host;
    }

    /**
     * onAnimationStart sets busy, so ItemClickListener ignores clicks until the mode ends.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        host.busy = false;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        host.busy = true;
    }
}
