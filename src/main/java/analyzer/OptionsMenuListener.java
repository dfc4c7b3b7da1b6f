/*
 * Asks the activity to rebuild its options menu once an animation ends, unless the fragment is not
 * added, is detached, or the s0_2.O check on its activity holds.
 */
package analyzer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.fragment.app.s0_2;

public final class OptionsMenuListener extends AnimatorListenerAdapter {

    private final AnalyzerFragment fragment;

    public OptionsMenuListener(AnalyzerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        var fm = fragment;
        if (s0_2.O(fm.getActivity()) || !fm.isAdded() || fm.isDetached()) {
            return;
        }
        fm.requireActivity().invalidateOptionsMenu();
    }
}
