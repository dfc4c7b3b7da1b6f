/*
 * Runs one delayed step chosen by kind. Only kind 17 is known: it casts target to CleanFragment
 * and starts that fragment's finish animation if one is set.
 */
package androidx.activity;

import app.clean.CleanFragment;

/**
 * A delayed step of the app's screens that the shrinker merged under this library package; the
 * kind picks the step.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind fails at once, so a wrong pairing of kind and target shows up
        // immediately.
        if (kind != 17) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        // The clean screen plays its finish animation once the view has faded in.
        CleanFragment fragment = (CleanFragment) target;
        if (fragment.finishAnimation != null) {
            fragment.finishAnimation.playAnimation();
        }
    }
}
