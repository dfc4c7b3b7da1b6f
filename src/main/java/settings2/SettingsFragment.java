/*
 * Builds the settings screen from pref_settings and wires handlers to some of its rows. In compact
 * mode the theme style row is dropped. The whole security section is dropped when security is
 * unsupported, compact mode is on, or billing reports it unavailable; only otherwise are
 * securityEnable and securityLockTimeout looked up. Changes to the security switch go through a
 * credential prompt and SecurityToggleListener, while the USB switch enables or disables a
 * component directly.
 */
package settings2;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.base.BasePreferenceFragment;
import app.files.BillingConstants;
import app.prefs.Prefs;
import app.security.CredentialGuard;
import app.scheduler.MultiCallback;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

	public static final int ZERO = 0;

	/**
	 * Both stay null when the security section is removed, which is why later code null-checks
	 * them before use.
	 */
	public Preference securityEnable;
	public Preference securityLockTimeout;

	@Override
	public final void onCreatePreferences(Bundle bundle, String s) {

		addPreferencesFromResource(R.xml.pref_settings);

		if (FileApp.compactMode) {
			PreferenceGroup prefThemeCategory = (PreferenceGroup) findPreference("pref_theme");
			if (prefThemeCategory != null) {
				Preference themeStyle = findPreference("theme_style");
				if (themeStyle != null) {
					prefThemeCategory.removePreference(themeStyle);
				}
			}
		}

		if (FileApp.securityUnsupported || FileApp.compactMode || !BillingConstants.isSecurityAvailable()) {
			Preference preference = findPreference("pref_security");
			if (preference != null) {
				getPreferenceScreen().removePreference(preference);
			}
		} else {
			// Only the switch gets a change listener; the timeout row's enabled state is set
			// further down from the stored flag.
			securityEnable = findPreference("security_enable");
			securityLockTimeout = findPreference("security_lock_timeout");
			if (securityEnable != null) {
				securityEnable.setOnPreferenceChangeListener(this);
			}
		}

		Preference clearDefaultFileRunnerPreference = findPreference("clear_default_file_runner_open");
		if (clearDefaultFileRunnerPreference != null) {
			// Clicks on this row go to a MultiCallback built with this fragment and code 12.
			clearDefaultFileRunnerPreference.setOnPreferenceClickListener(new MultiCallback(this, 12));
		}

		String[] entries = BillingConstants.entries;

		// The lock timeout preference is only enabled while security is on
		if (securityLockTimeout != null) {
			boolean enabled = Prefs.getBoolean("security_enable", false);
			if (securityLockTimeout.isEnabled() != enabled) {
				securityLockTimeout.setEnabled(enabled);
			}
		}

		Preference usbMonitor = findPreference("usb_monitor_switch");
		if (usbMonitor != null) {
			usbMonitor.setOnPreferenceChangeListener(this);
		}
	}

	/**
	 * The security switch only flips after the device credential is confirmed:
	 * SecurityToggleListener flips it on success, so the direct change is refused here.
	 */
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Compares by reference against the stored switch; when the security section was removed,
		// securityEnable is null and this branch never matches.
		if (preference == securityEnable) {
			CredentialGuard.InstanceHolder.instance.confirmCredential(getChildFragmentManager(),
					getString(R.string.app_name), null, new SecurityToggleListener(this));
			return false;
		}
		// The component is enabled only when newValue is Boolean.TRUE; any other value, null
		// included, disables it, and DONT_KILL_APP keeps the app's process running through the
		// change.
		if ("usb_monitor_switch".equals(preference.getKey())) {
			// The USB attach forwarder only receives attach events while the switch is on.
			requireContext().getPackageManager().setComponentEnabledSetting(
					new android.content.ComponentName(requireContext(), com.zenvevan.file.manager.usb.UsbMonitorActivity.class),
					Boolean.TRUE.equals(newValue) ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
							: android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					android.content.pm.PackageManager.DONT_KILL_APP);
		}
		// Returning true lets the USB switch and every other row store its new value.
		return true;
	}

	@Override
	public final void onDisplayPreferenceDialog(Preference preference) {
		super.onDisplayPreferenceDialog(preference);
	}
}
