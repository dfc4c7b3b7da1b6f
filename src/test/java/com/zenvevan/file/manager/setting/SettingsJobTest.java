/*
 * Walks the settings screen from the main screen: the first menu item opens SettingsActivity,
 * whose fragment then serves three checks in order. The USB monitor switch is judged by the
 * package manager's enabled state for the monitor activity. Clearing the default openers is judged
 * by polling the default_runner table until it is empty. A theme change is judged by the main and
 * settings screens being destroyed once the main looper has run.
 */
package com.zenvevan.file.manager.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.file.runner.RunnerDatabase;
import com.zenvevan.file.manager.usb.UsbMonitorActivity;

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
 * Settings, opened from the main screen's menu: the theme, colour, lock and other entries
 * show; switching the USB monitor enables the attach forwarder; clearing the default openers empties
 * their table; a theme change recreates the open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @After
    public void forget() {
        TestStorage.reset();
    }

    @Test
    public void menuOpensSettingsWhoseEntriesWork() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        Activity main = AppStart.start(new Intent(FileApp.instance, DocumentsActivity.class));
        // Menu.FIRST is the id of the item that opens settings; clickMenuItem returns false when
        // no such item exists.
        assertTrue(Shadows.shadowOf(main).clickMenuItem(Menu.FIRST));
        Activity settings = AppStart.next(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        assertTrue(AppStart.texts(settings).contains("Primary color"));
        SettingsFragment fragment = null;
        for (Fragment f : ((SettingsActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) fragment = (SettingsFragment) f;
        }

        PackageManager pm = main.getPackageManager();
        ComponentName usb = new ComponentName(main, UsbMonitorActivity.class);
        // The check reads the package manager right after the click, so the switch must change the
        // component's enabled state synchronously.
        fragment.findPreference("usb_monitor_switch").performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(usb));

        // One row is saved for txt, so clearing has something to remove.
        RunnerDatabase.saveDefaultRunner("txt", new ComponentName("org.example.viewer", "org.example.viewer.Main"));
        fragment.findPreference("clear_default_file_runner_open").performClick();
        // rows starts at 1 so the loop runs at least once. It polls up to 50 times, 50 ms apart
        // (about 2.5 seconds), since the clear may finish after the click returns. Each query is
        // bracketed by acquire and release.
        long rows = 1;
        for (int i = 0; i < 50 && rows > 0; i++) {
            Thread.sleep(50);
            RunnerDatabase.acquire();
            try {
                rows = DatabaseUtils.queryNumEntries(RunnerDatabase.database, "default_runner");
            } finally {
                RunnerDatabase.release();
            }
        }
        assertEquals(0, rows);

        synchronized (theme.ThemeManager.INSTANCE.listeners) {
            // Only this test's screens: earlier tests' screens stay listed in the shared manager.
            theme.ThemeManager.INSTANCE.listeners.retainAll(java.util.Arrays.asList(main, settings));
        }
        // The same preferences file that the theme style list writes.
        Prefs.putString("theme_style", "1");
        // Idling runs the posted recreation; the old instance of a recreated activity reports
        // isDestroyed, which is checked for both screens.
        ShadowLooper.idleMainLooper();
        assertTrue("a theme change recreates the open screens", settings.isDestroyed() && main.isDestroyed());
    }
}
