/*
 * When run, stores the token on the callbacks; until then their onActivityPaused returns without
 * doing anything.
 */
package compat;

/** Gives the recreate callbacks the token of the activity being relaunched. */
public final class BindTokenRunnable implements Runnable {
    public final RecreateHelper.RecreateCallbacks callbacks;
    public final Object token;

    public BindTokenRunnable(RecreateHelper.RecreateCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.currentlyRecreatingToken = token;
    }
}
