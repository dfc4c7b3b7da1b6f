/*
 * Animator listener that, when the bound animation ends, sets the fragment's scan-result layout to
 * GONE so that it stops taking layout space.
 */
package app.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideResultListener extends AnimatorListenerAdapter {

    public final CleanFragment fragment;

    public HideResultListener(final CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        final View view = fragment.scanResultLayout;
        view.setVisibility(View.GONE);
    }
}
