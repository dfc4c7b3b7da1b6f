/*
 * Runs after the credential prompt that the security switch starts. A true result flips the switch
 * to the opposite of the stored security_enable value. For a result of either value, it then syncs
 * the lock timeout row's enabled state to the stored value and reapplies the screen flags to the
 * host activity.
 */
package settings2;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.prefs.Prefs;
import app.security.CredentialGuard;
import app.security.SecurityLifecycle;

public final class SecurityToggleListener implements CredentialGuard.ResultCallback {

	public final SettingsFragment settings;

	public SecurityToggleListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public final void onResult(Boolean result) {
		if (result) {
			((SwitchPreferenceCompat) settings.securityEnable).setChecked(!(Prefs.getBoolean("security_enable", false)));
		}

		// The lock timeout preference is only enabled while security is on
		Preference securityLockTimeout = settings.securityLockTimeout;
		if (securityLockTimeout != null) {
			boolean enabled = Prefs.getBoolean("security_enable", false);
			if (securityLockTimeout.isEnabled() != enabled) {
				securityLockTimeout.setEnabled(enabled);
			}
		}

		SecurityLifecycle.applyScreenFlags(settings.requireActivity());
	}
}
