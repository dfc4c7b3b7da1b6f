package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the one-time hint that
 * points at the cast button, shown here as a toast while the button is visible.
 */
public final class IntroductoryOverlay {
    private final Activity activity;
    private final MenuItem item;
    private final int titleText;
    private final boolean singleTime;
    private boolean shown;

    private IntroductoryOverlay(Builder builder) {
        activity = builder.activity;
        item = builder.item;
        titleText = builder.titleText;
        singleTime = builder.singleTime;
    }

    public void show() {
        if ((singleTime && shown) || item == null || !item.isVisible() || titleText == 0) return;
        // This shows only once per instance, as a toast; the real overlay highlights the button
        // and, with setSingleTime, remembers across launches that it has been shown.
        shown = true;
        Toast.makeText(activity, titleText, Toast.LENGTH_LONG).show();
    }

    public void remove() {
    }

    /** Builds the overlay for a menu item of an activity. */
    public static final class Builder {
        private final Activity activity;
        private final MenuItem item;
        private int titleText;
        private boolean singleTime;

        public Builder(Activity activity, MenuItem item) {
            this.activity = activity;
            this.item = item;
        }

        public Builder setTitleText(int titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSingleTime() {
            singleTime = true;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
