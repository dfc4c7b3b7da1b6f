/*
 * Feeds each frame of a float ValueAnimator into a ControlLayoutManager. Kind 0 passes the value
 * to the manager's own handler; any other kind uses it as the alpha of the header, footer and
 * overlay views. The animator must produce Float values, or the cast throws on each frame.
 */
package player.controls;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ControlLayoutManager owner;

    public AlphaAnimatorUpdateListener(ControlLayoutManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0: {
                ControlLayoutManager manager = this.owner;
                manager.applyAnimatedValue(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            }
            default: {
                ControlLayoutManager manager = this.owner;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Each null view is skipped, so the fade applies to whichever of the three exist.
                View view = manager.headerView;
                if (view != null) {
                    view.setAlpha(floatValue);
                }
                View view2 = manager.footerView;
                if (view2 != null) {
                    view2.setAlpha(floatValue);
                }
                View view3 = manager.overlayView;
                if (view3 != null) {
                    view3.setAlpha(floatValue);
                }
                return;
            }
        }
    }
}
