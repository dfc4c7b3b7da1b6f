/*
 * Tints a switch preference's track and thumb from the accent color and the day or night mode, and
 * lets its title wrap. On each bind it builds two ColorStateLists the first time they are needed,
 * caches them in public fields, and applies them to the switch widget. Each list has three
 * entries: disabled, checked, and a fallback for any other state. Later binds reuse the cached
 * lists, so an accent or night-mode change shows only after a field is set back to null or a new
 * instance is made.
 */
package com.zenvevan.file.manager.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.s0_2;
import androidx.preference.SwitchPreferenceCompat;

import colors.ColorBlender;
import theme.ColorUtils;
import androidx.preference.PreferenceViewHolder;
import app.prefs.AppSettings;

public class ThemedSwitchPreferenceCompat extends SwitchPreferenceCompat {
    /**
     * Cached track colors, built on the first bind that finds this null; a color set here from
     * outside is used in its place.
     */
    public ColorStateList trackTintList;
    /**
     * Cached thumb colors, built and used in the same way as the track list.
     */
    public ColorStateList thumbTintList;
    public ThemedSwitchPreferenceCompat(Context context) {
        super(context);
    }

    public ThemedSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemedSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SwitchCompat switchCompat = (SwitchCompat) holder.findViewById(com.zenvevan.file.manager.R.id.switchWidget);
        // The track list is built only once per instance, so the accent and night mode are sampled
        // on the first bind.
        if (this.trackTintList == null) {
            Context context = getContext();
            int accentColor = AppSettings.getAccentColor();
            boolean isDark = s0_2.isNightMode(context);
            // states: disabled, checked, default
            int[][] states = new int[3][];
            int[] colors = new int[3];
            // ColorStateList returns the color of the first entry whose state set matches, so "not
            // enabled" comes first: a checked switch that is disabled still gets the disabled
            // color.
            states[0] = new int[]{-android.R.attr.state_enabled};
            if (isDark) {
                colors[0] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_800);
            } else {
                // Light mode: grey 400 blended with opaque white (-1) by ColorBlender at 0.4.
                colors[0] = ColorBlender.blend(0.4F, ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_400), -1);
            }
            states[1] = new int[]{android.R.attr.state_checked};
            if (isDark) {
                // Night mode blends the accent with opaque black (-16777216, that is 0xFF000000);
                // light mode blends it with white.
                colors[1] = ColorBlender.blend(0.5F, accentColor, -16777216);
            } else {
                colors[1] = ColorBlender.blend(0.45F, accentColor, -1);
            }
            // An empty state set matches every state, so this last entry covers an enabled switch
            // that is not checked.
            states[2] = new int[0];
            if (isDark) {
                colors[2] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_600);
            } else {
                colors[2] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_500);
            }
            trackTintList = new ColorStateList(states, colors);
        }
        switchCompat.setTrackTintList(this.trackTintList);
        if (this.thumbTintList == null) {
            Context context = getContext();
            int accentColor = AppSettings.getAccentColor();
            boolean isDark = s0_2.isNightMode(context);
            // states: disabled, checked, default
            int[][] states = new int[3][];
            int[] colors = new int[3];
            states[0] = new int[]{-android.R.attr.state_enabled};
            if (isDark) {
                colors[0] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_700);
            } else {
                colors[0] = ColorBlender.blend(0.85F, ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_400), -1);
            }
            states[1] = new int[]{android.R.attr.state_checked};
            // A checked thumb uses the raw accent in both modes; only the track is blended.
            colors[1] = accentColor;
            states[2] = new int[0];
            if (isDark) {
                colors[2] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_400);
            } else {
                colors[2] = ColorUtils.getColor(context, com.zenvevan.file.manager.R.color.md_grey_100);
            }
            thumbTintList = new ColorStateList(states, colors);
        }
        switchCompat.setThumbTintList(this.thumbTintList);

        View view = holder.findViewById(android.R.id.title);
        TextView titleView = (TextView) view;

        // Lets a long title wrap across lines instead of being cut to one line.
        titleView.setSingleLine(false);
    }
}
