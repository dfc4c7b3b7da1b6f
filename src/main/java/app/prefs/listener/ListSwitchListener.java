/*
 * Stores a toggled switch's state as a boolean in SharedPreferences under the
 * ListSwitchPreference's switchKey, skipping the write when that key is null. The write uses
 * apply(), which commits in the background.
 */
package app.prefs.listener;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velvonor.browser.preferences.ListSwitchPreference;

public final class ListSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ListSwitchPreference preference;
    public final SharedPreferences prefs;

    public ListSwitchListener(ListSwitchPreference preference, SharedPreferences prefs) {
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
