/*
 * Saves a switch's checked state as a boolean in SharedPreferences under the preference's
 * switchKey. When switchKey is null, nothing is stored. apply() writes in the background, so the
 * call returns before the value is on disk.
 */
package app.prefs.listener;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velvonor.browser.preferences.EditTextSwitchPreference;

public final class EditTextSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EditTextSwitchPreference preference;
    public final SharedPreferences prefs;

    public EditTextSwitchListener(EditTextSwitchPreference preference,
                                  SharedPreferences prefs) {
        this.preference = preference;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (preference.switchKey != null) {
            prefs.edit().putBoolean(preference.switchKey, isChecked).apply();
        }
    }
}
