/*
 * Checks that enabling the app lock goes through device credential confirmation. With the keyguard
 * shadow reporting a secure device, a click on the switch leaves the preference off and starts the
 * confirm-credential screen for a result. Only feeding RESULT_OK back turns the preference on and
 * enables the timeout entry.
 */
package com.zenvevan.file.manager.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.Prefs;
import settings2.SettingsFragment;

/**
 * The app lock setting: on a device with a secure lock screen, the switch turns on only
 * after the device credential is confirmed, and then enables the lock timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobTest {
    @After
    public void forget() {
        // Runs after the test even when an assertion fails, so the reset is never skipped.
        TestStorage.reset();
    }

    @Test
    public void appLockTurnsOnAfterTheDeviceCredential() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        android.app.KeyguardManager keyguard = FileApp.instance.getSystemService(android.app.KeyguardManager.class);
        // The shadow makes the keyguard report a secure device, which is the case where the switch
        // asks for the credential.
        Shadows.shadowOf(keyguard).setIsDeviceSecure(true);
        Activity settings = AppStart.start(new Intent(FileApp.instance, SettingsActivity.class));
        SettingsFragment fragment = null;
        // The settings fragment is found by type among the attached fragments. If none matches,
        // fragment stays null and the click below throws.
        for (Fragment f : ((SettingsActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) fragment = (SettingsFragment) f;
        }
        fragment.findPreference("security_enable").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the switch waits for the credential", Prefs.getBoolean("security_enable", false));
        Intent confirm = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(android.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // Feeding RESULT_OK back for the same intent completes the request. Idling the main looper
        // lets the result's handling run before the checks.
        Shadows.shadowOf(settings).receiveResult(confirm, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(Prefs.getBoolean("security_enable", false));
        assertTrue(fragment.findPreference("security_lock_timeout").isEnabled());
    }
}
