/*
 * Tells a layout to update on every frame of an animation. The kind chosen at construction picks
 * the target, and any kind runs the same branch, so the target must be a FoldGridLayoutManager or
 * the cast throws ClassCastException.
 */
package player.controls;

import android.animation.ValueAnimator;

import com.zenvevan.file.manager.ui.FoldGridLayoutManager;

/**
 * Animator update listener whose kind picks the target it drives. Kind 1 lays out a
 * FoldGridLayoutManager again, so its measure pass picks up the animated height.
 */
public final class UpdateListenerDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public UpdateListenerDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 1:
            default:
                ((FoldGridLayoutManager) target).requestLayout();
                break;
        }
    }
}
