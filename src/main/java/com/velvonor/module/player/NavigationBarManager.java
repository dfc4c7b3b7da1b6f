/*
 * Hides the system bars of the fragment's activity window as soon as the manager is built, and
 * registers a SystemUiVisibilityListener holding this manager to handle later visibility changes.
 */
package com.velvonor.module.player;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.player.SystemUiVisibilityListener;

/**
 * Keeps the video player full screen: hides the status and navigation bars (immersive sticky) and
 * hides them again whenever the system shows them.
 */
public final class NavigationBarManager {
    public final Fragment fragment;
    public boolean immersive = true;

    public NavigationBarManager(Fragment fragment) {
        this.fragment = fragment;
        // Without an activity window the constructor sets no flags and registers no listener.
        View decorView = getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(4614);
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        }
    }

    /** The window's decor view, or null once the fragment has left its activity. */
    public View getDecorView() {
        Activity activity = fragment.getActivity();
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }
}
