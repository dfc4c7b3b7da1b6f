/*
 * When an animation ends, empties the fragment's floating container and asks the activity to
 * rebuild its options menu, skipping both if the fragment is not added, is detached, or the s0_2.O
 * check on its activity holds.
 */
package analyzer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.fragment.app.s0_2;

public final class ClearAnimatorListener extends AnimatorListenerAdapter {

    private final AnalyzerFragment fragment;

    public ClearAnimatorListener(AnalyzerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        var fm = this.fragment;
        if (s0_2.O(fm.getActivity())
                || fm.isAdded() == false
                || fm.isDetached()) {
            return;
        }
        fm.floatingContainer.removeAllViews();
        fm.requireActivity().invalidateOptionsMenu();
    }
}
