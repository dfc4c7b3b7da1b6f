/*
 * Shows an indeterminate spinner drawn by a MaterialProgressDrawable with one ring color. The
 * constructor reads that color from styled attributes, defaulting to the app's accent color, sets
 * the ring's background and alpha, and installs the drawable through setColor, which can also be
 * called later to recolor it. In the layout editor a plain MaterialProgressDrawable is installed
 * instead and spinnerDrawable stays null.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenvevan.file.manager.R;

import app.prefs.AppSettings;

import progress.MaterialProgressDrawable;

public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressDrawable spinnerDrawable;

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (isInEditMode()) {
            setIndeterminateDrawable(new MaterialProgressDrawable(getContext(), this));
        } else {
            Resources resources = context.getResources();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar, 0, 0);

            // Attribute index 0 is the color; with no value the AppSettings accent color is used.
            int color = a.getColor(0, AppSettings.getAccentColor());
            a.getDimension(4, resources.getDimension(R.dimen.default_stroke_width));
            a.getFloat(5, Float.parseFloat(resources.getString(R.string.default_sweep_speed)));
            a.getFloat(3, Float.parseFloat(resources.getString(R.string.default_rotation_speed)));
            a.getInteger(2, resources.getInteger(R.integer.default_min_sweep_angle));
            a.getInteger(1, resources.getInteger(R.integer.default_max_sweep_angle));

            a.recycle();

            spinnerDrawable = new MaterialProgressDrawable(getContext(), this);

            MaterialProgressDrawable.Ring settings = spinnerDrawable.ring;
            // Background and full alpha are set on the ring before sizing and coloring.
            settings.backgroundColor = 0xfffafafa;
            settings.alpha = 0xff;

            spinnerDrawable.updateSizes(1);
            setColor(color);
        }
    }

    public void setColor(int color) {
        // Animation stops before the ring's color list is replaced with a single entry and its
        // index reset to 0, keeping the index in range, then restarts; the drawable is installed
        // again as the indeterminate drawable.
        spinnerDrawable.stop();
        MaterialProgressDrawable.Ring ring = spinnerDrawable.ring;
        ring.colors = new int[]{color};
        ring.colorIndex = 0;
        spinnerDrawable.start();
        setIndeterminateDrawable(spinnerDrawable);
    }
}
