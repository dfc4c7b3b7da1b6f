/*
 * Gives a list preference the same switch as EditTextSwitchPreference, using its bindSwitch and
 * the same attribute, but stores toggles through ListSwitchListener.
 */
package com.velvonor.browser.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.prefs.listener.ListSwitchListener;

/**
 * A list preference with a switch beside it, stored as a boolean under the plain "switchKey"
 * attribute of the preference XML, as in {@link EditTextSwitchPreference}.
 */
public class ListSwitchPreference extends ListPreference {
    public final String switchKey;

    public ListSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Null when the attribute is missing, which leaves the switch off on every bind.
        switchKey = attrs == null ? null : attrs.getAttributeValue(null, "switchKey");
        setWidgetLayoutResource(androidx.preference.R.layout.preference_widget_switch_compat);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs on every bind, since rows are reused, and makes a new listener each time.
        EditTextSwitchPreference.bindSwitch(holder.findViewById(androidx.preference.R.id.switchWidget),
                switchKey, this, new ListSwitchListener(this, getSharedPreferences()));
    }
}
