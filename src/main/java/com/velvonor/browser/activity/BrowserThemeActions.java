/*
 * Supplies the Environment2.Actions hooks for the browser settings screen. attach remembers the
 * screen, isAvailable reports whether it is still there and not finishing, and release forgets it.
 */
package com.velvonor.browser.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.Environment2;

/**
 * The host app's theme hooks for the browser's settings screen: the screen keeps the app theme
 * given in the manifest (it has the action bar the screen needs), and the hooks remember the
 * screen while it is attached.
 */
public final class BrowserThemeActions implements Environment2.Actions {
    /**
     * A weak reference, so these hooks do not keep a closed screen in memory; it starts empty, so
     * isAvailable is false before attach.
     */
    private WeakReference<AppCompatActivity> attached = new WeakReference<>(null);

    /** The process-wide browser configuration, with these hooks, for FileApp to install. */
    public static Environment2.Config createConfig(Context context) {
        Environment2.Config config = new Environment2.Config(context);
        config.actions = new BrowserThemeActions();
        return config;
    }

    @Override
    public void attach(AppCompatActivity activity) {
        attached = new WeakReference<>(activity);
    }

    @Override
    public boolean isAvailable() {
        AppCompatActivity activity = attached.get();
        return activity != null && !activity.isFinishing();
    }

    /** -1 keeps the activity's own theme. */
    @Override
    public int applyState(boolean current) {
        return -1;
    }

    @Override
    public void release() {
        attached = new WeakReference<>(null);
    }
}
