/*
 * Routes a preference click by kind. Kind 12 passes the target, cast to a Context, and the clicked
 * preference to the fragment's delete dialog, and returns its result as whether the click was
 * handled. Any other kind returns false, so the preference's own click handling goes on.
 */
package compat;

import android.content.Context;

import androidx.preference.Preference;

import com.velvonor.browser.fragment.CleanSettingsPrefFragment;

/**
 * Preference click handler whose kind picks the action: 12 asks before deleting the browser's
 * databases.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final Object target;
    public final int kind;

    public PreferenceClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 12:
                return CleanSettingsPrefFragment.showDeleteDialog((Context) target, preference);
            default:
                return false;
        }
    }
}
