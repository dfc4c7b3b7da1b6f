/*
 * Shows preference category headers in the app's accent color: after the standard bind, the
 * category's title text color is replaced with the color currently returned by
 * AppSettings.getAccentColor().
 */
package com.zenvevan.file.manager.ui.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

import androidx.preference.PreferenceViewHolder;
import app.prefs.AppSettings;

public class ThemedPreferenceCategory extends PreferenceCategory {

    public ThemedPreferenceCategory(Context context) {
        super(context);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The superclass bind runs first so that the title view is filled in; the accent color is
        // then applied on top. Because the color is read on every bind, a changed accent shows the
        // next time the row is bound.
        super.onBindViewHolder(holder);
        ((TextView) holder.findViewById(android.R.id.title)).setTextColor(AppSettings.getAccentColor());
    }
}
