package anim;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/** A view step posted to run once the view is laid out; kind 14 starts a Lottie animation. */
public final class ViewActionRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewActionRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((LottieAnimationView) view).playAnimation();
    }
}
