/*
 * Ends the reveal by marking the activity finished and refreshing the first adapter item.
 */
package com.zenvevan.file.manager.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ResultAnimationEndListener extends AnimatorListenerAdapter {
    public final BoostActivity activity;

    public ResultAnimationEndListener(BoostActivity boostActivity) {
        this.activity = boostActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BoostActivity boostActivity = activity;
        // The flag is set before the refresh so that the rebind of item 0 sees it; the non-null
        // payload requests a partial bind.
        boostActivity.finished = true;
        boostActivity.adapter.notifyItemChanged(0, new Object());
    }
}
