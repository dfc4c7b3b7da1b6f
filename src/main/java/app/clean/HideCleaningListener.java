/*
 * Hides the fragment's cleaning text once an animation finishes, using GONE so the text no longer
 * takes layout space.
 */
package app.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HideCleaningListener extends AnimatorListenerAdapter {
    public final CleanFragment fragment;

    public HideCleaningListener(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        View view = fragment.cleaningText;
        // Throws the uninitialized-property exception if the text view was never bound.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCleaning");
            throw null;
        }
        view.setVisibility(View.GONE);
    }
}
