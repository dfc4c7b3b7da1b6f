/*
 * Animator listener that, when the animation ends, hides the redundant-file view's clear button
 * and shows its status text with the cleaning message, so the status appears only after the
 * animation.
 */
package analyzer.ui;

import android.view.View;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velvonor.lib.fileanalyzer.view.RedundantFileFloatingView;
import com.zenvevan.file.manager.R;

public final class CleaningAnimationListener extends AnimatorListenerAdapter {
    public final RedundantFileFloatingView view;

    public CleaningAnimationListener(RedundantFileFloatingView redundantFileFloatingView) {
        this.view = redundantFileFloatingView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // GONE rather than INVISIBLE removes the button from layout, freeing its space for the
        // status text.
        this.view.clearButton.setVisibility(View.GONE);
        this.view.statusText.setVisibility(View.VISIBLE);
        this.view.statusText.setText(R.string.fa_string_cleaning);
    }
}
