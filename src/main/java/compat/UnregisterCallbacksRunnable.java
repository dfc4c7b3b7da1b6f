/*
 * Holds an application and one lifecycle callbacks object, and when run unregisters those
 * callbacks, so they stop hearing activity events and the application no longer holds them.
 */
package compat;

import android.app.Application;

/** Removes the recreate callbacks once the relaunch has been handed over. */
public final class UnregisterCallbacksRunnable implements Runnable {
    public final Application application;
    public final Application.ActivityLifecycleCallbacks callbacks;

    public UnregisterCallbacksRunnable(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
