/*
 * Applies each frame of a ValueAnimator to its target according to kind. Kind 0 hands a Float
 * value to a ControlLayoutManager; any other kind treats the value as an Integer color for a
 * TaskProgressView. The animator's value type must match the kind, or the cast throws on the first
 * frame.
 */
package player.controls;

import android.animation.ValueAnimator;

import app.progress2.TaskProgressView;

import theme.ColorUtils;

public final class ValueAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ValueAnimatorUpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0: {
                ControlLayoutManager manager = (ControlLayoutManager) this.target;
                manager.applyAnimatedValue(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            }
            default: {
                TaskProgressView taskProgressView = (TaskProgressView) this.target;
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // The same color tints the indeterminate bar and sets the progress bar color, so
                // both change together on every frame.
                ColorUtils.applyTint(taskProgressView.indeterminateBar, intValue);
                taskProgressView.progressBar.setColor(intValue);
                return;
            }
        }
    }
}
