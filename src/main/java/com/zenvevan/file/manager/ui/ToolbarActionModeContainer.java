/*
 * Ties a Toolbar to a lightweight mode. A ContainerActionMode registers itself as actionMode when
 * it is built. finish acts only while active is true and mode is this instance, so both must be
 * set when the mode starts. It then gives the callback its single destroy call, detaches the menu
 * listener and starts a 200 ms fade of the toolbar to alpha 0.
 */
package com.zenvevan.file.manager.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import actionmode.ModeController;

import views.ToolbarAlphaListener;
import views.ToolbarAlphaUpdater;

/**
 * The selection toolbar shown above a screen while an action mode runs. It holds its own light
 * mode ({@link ContainerActionMode}), which fades the toolbar in when it starts and out when it
 * ends.
 */
public class ToolbarActionModeContainer {
    public final Toolbar toolbar;
    /**
     * Read and cleared by finish; while it is false, finish does nothing.
     */
    public boolean active;
    public ContainerActionMode mode;
    public ModeController.Callback callback;
    /** The running mode as its callbacks see it; the same object as {@link #mode}. */
    public ModeController actionMode;

    public ToolbarActionModeContainer(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** The mode of this container's toolbar. */
    public class ContainerActionMode implements ModeController {
        /**
         * Building a mode replaces actionMode at once, even before mode is pointed at it.
         */
        public ContainerActionMode() {
            actionMode = this;
        }

        public void setTitle(CharSequence title) {
            toolbar.setTitle(title);
        }

        @Override
        public void finish() {
            // A second finish, or a finish from a mode that a newer one replaced, returns here
            // without touching the toolbar.
            if (!active || mode != this) return;
            active = false;
            // The callback is taken and cleared before it is called, so the container no longer
            // holds it once the mode has ended.
            ModeController.Callback finished = callback;
            callback = null;
            if (finished != null) finished.onDestroyActionMode(this);
            // Removing the listener keeps taps during the fade from reaching the ended mode.
            toolbar.setOnMenuItemClickListener(null);
            toolbar.animate().alpha(0.0F).setListener(new ToolbarAlphaListener(ToolbarActionModeContainer.this))
                    .setUpdateListener(new ToolbarAlphaUpdater(ToolbarActionModeContainer.this, 0))
                    .setDuration(200L).start();
        }
    }

    /** Shows or hides the toolbar at once, as the fades end. */
    public void setToolbarShown(boolean shown) {
        toolbar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
