/*
 * Adds a switch widget to a text preference. The constructor reads switchKey from the XML
 * attributes and sets the compat switch layout. Each bind calls bindSwitch, which shows the stored
 * boolean and attaches an EditTextSwitchListener. ListSwitchPreference uses the same bindSwitch.
 */
package com.velvonor.browser.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import app.prefs.listener.EditTextSwitchListener;

/**
 * A text preference with a switch beside it. The switch is stored as a boolean under the
 * preference's own second key, given by the plain "switchKey" attribute in the preference XML.
 */
public class EditTextSwitchPreference extends EditTextPreference {
    public final String switchKey;

    public EditTextSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read with no namespace; with no attributes, or no such attribute, switchKey is null and
        // the switch always shows off.
        switchKey = attrs == null ? null : attrs.getAttributeValue(null, "switchKey");
        setWidgetLayoutResource(androidx.preference.R.layout.preference_widget_switch_compat);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindSwitch(holder.findViewById(androidx.preference.R.id.switchWidget), switchKey, this,
                new EditTextSwitchListener(this, getSharedPreferences()));
    }

    /** Shows the stored switch state and stores each toggle through the listener. */
    static void bindSwitch(View view, String switchKey, androidx.preference.Preference preference,
            CompoundButton.OnCheckedChangeListener listener) {
        // Returns quietly when no CompoundButton is found, a null view included.
        if (!(view instanceof CompoundButton)) return;
        CompoundButton button = (CompoundButton) view;
        // The old listener is removed before setChecked, so showing the stored state does not fire
        // a change that writes it back.
        button.setOnCheckedChangeListener(null);
        button.setChecked(switchKey != null && preference.getSharedPreferences() != null
                && preference.getSharedPreferences().getBoolean(switchKey, false));
        button.setClickable(true);
        button.setOnCheckedChangeListener(listener);
    }
}
