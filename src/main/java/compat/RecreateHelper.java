/*
 * Looks up every handle once, when the class loads, and each lookup turns any failure into null.
 * RecreateCallbacks, once registered, waits until the tracked activity is destroyed and a token
 * has been bound. On a later pause of an instance with the same hash code, it posts one call ahead
 * of the main thread's queue that stops that instance through its activity thread.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection handles for recreating an activity below API 28 through its activity thread, so that
 * the old instance is stopped (and saves its state) before the relaunch; {@link DispatchTask}
 * kind 0 uses them. Each handle is null when the platform does not have it.
 */
public final class RecreateHelper {
    /**
     * Bound to the main looper, so posted work runs on the thread that runs activity callbacks.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When this class is absent, every method lookup below returns null.
     */
    public static final Class<?> activityThreadClass = find("android.app.ActivityThread");
    public static final Field tokenField = field(Activity.class, "mToken");
    public static final Field threadField = field(Activity.class, "mMainThread");
    /**
     * Tried first; the two-argument form below is used only when this one was not found.
     */
    public static final Method stopMethod = method("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method legacyStopMethod = method("performStopActivity", android.os.IBinder.class, boolean.class);
    /**
     * Looked up only on API 26 and 27; every other level gets null.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class, java.util.List.class,
            int.class, boolean.class, android.content.res.Configuration.class, android.content.res.Configuration.class,
            boolean.class, boolean.class) : null;

    private RecreateHelper() {
    }

    /**
     * Throwable is caught so that no lookup failure can escape static initialisation, which would
     * leave the class unusable.
     */
    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            // setAccessible is needed to read these private fields from outside Activity.
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameters) {
        if (activityThreadClass == null) return null;
        try {
            Method method = activityThreadClass.getDeclaredMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Stops the old instance by hand when the platform pauses it without stopping it. */
    public static final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Set through BindTokenRunnable; onActivityPaused returns while it is null.
         */
        public Object currentlyRecreatingToken;
        private Activity activity;
        /**
         * The hash is kept because activity is cleared on destroy, yet later pauses still have to
         * be matched to this instance.
         */
        private final int activityHash;
        private boolean started;
        private boolean destroyed;
        private boolean stopQueued;

        public RecreateCallbacks(Activity activity) {
            this.activity = activity;
            this.activityHash = activity.hashCode();
        }

        @Override
        public void onActivityStarted(Activity started) {
            // Only the tracked instance counts; once it has started, the stop below is never
            // queued.
            if (activity == started) this.started = true;
        }

        @Override
        public void onActivityPaused(Activity paused) {
            // Acts only after the tracked activity was destroyed without having started, only
            // once, and only for an instance with the same hash code.
            if (!destroyed || stopQueued || started || paused.hashCode() != activityHash) return;
            Object token = currentlyRecreatingToken;
            if (token == null) return;
            // Set before posting, so further pauses cannot queue a second stop.
            stopQueued = true;
            // Posting at the front makes the stop run before messages already waiting in the
            // queue.
            mainHandler.postAtFrontOfQueue(() -> {
                try {
                    Object thread = threadField.get(paused);
                    // The stop runs on the paused instance's own main thread object, with the
                    // token bound earlier.
                    if (stopMethod != null) stopMethod.invoke(thread, token, false, "AppCompat recreation");
                    else legacyStopMethod.invoke(thread, token, false);
                } catch (Throwable ignored) {
                }
            });
        }

        @Override
        public void onActivityDestroyed(Activity gone) {
            // Compared by identity; clearing the reference keeps the callbacks from holding the
            // destroyed activity.
            if (activity == gone) {
                activity = null;
                destroyed = true;
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }
    }
}
