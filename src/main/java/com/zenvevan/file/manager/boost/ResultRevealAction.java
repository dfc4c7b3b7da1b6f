/*
 * Reveals the boost result: fades out the animation and the status text, shows the list and slides
 * the result layout into place. ResultAnimationEndListener completes the reveal when the slide
 * ends; the action runs either directly or from the ad callback.
 */
package com.zenvevan.file.manager.boost;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

public final class ResultRevealAction extends Lambda implements kotlin.jvm.functions.Function0 {
    public final LottieAnimationView animationView;
    public final BoostActivity activity;
    public ResultRevealAction(LottieAnimationView view, BoostActivity boostActivity) {
        super(0);
        this.animationView = view;
        this.activity = boostActivity;
    }

    @Override
    public final Object invoke() {
        animationView.animate().alpha(0.0f).start();

        View recyclerView = this.activity.recyclerView;
        // recyclerView and tvStatus must be assigned before this runs; if either is still null, an
        // UninitializedPropertyAccessException naming it is thrown.
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setVisibility(View.VISIBLE);

        View statusView = this.activity.tvStatus;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
        statusView.animate().alpha(0.0f).start();

        // translationY(0) animates the layout back to its laid-out position from whatever offset
        // it starts at.
        activity.findViewById(com.zenvevan.file.manager.R.id.result_layout).animate()
                .translationY(0.0f)
                .setListener(new ResultAnimationEndListener(activity))
                .start();

        return Unit.INSTANCE;
    }

}
