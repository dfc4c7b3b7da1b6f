/*
 * Follows the manifest menu item from app info into the viewer. App info is started and polled
 * until its tabs load; then the intent from the menu click is checked to target the viewer and is
 * started. The viewer's XML is polled for up to about 3 s, then checked for the manifest root, a
 * declared activity, and a title equal to the package name.
 */
package com.velvonor.lib.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App info's manifest viewer: the app-info screen's manifest menu item opens the viewer,
 * which shows the package's manifest as XML text.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestViewerJobTest {
    @Test
    public void manifestMenuShowsThePackageManifest() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab -1 is passed as the requested tab, since this test only needs the screen loaded.
        AppInfoActivity.start(caller, -1, "com.zenvevan.file.manager");
        AppInfoActivity info = (AppInfoActivity) AppStart.start(shadowOf(caller).getNextStartedActivity());
        for (int i = 0; i < 300 && info.tabs == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Clicked only after the tabs are set or the 300 rounds of about 10 ms run out.
        assertTrue(shadowOf(info).clickMenuItem(R.id.action_manifest));
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(ManifestActivity.class.getName(), started.getComponent().getClassName());

        ManifestActivity viewer = (ManifestActivity) AppStart.start(started);
        for (int i = 0; i < 300 && viewer.manifestXml == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null here means no XML was produced within the wait of about 3 s.
        assertNotNull(viewer.manifestXml);
        assertTrue(viewer.manifestXml, viewer.manifestXml.contains("<manifest"));
        assertTrue(viewer.manifestXml.contains("com.zenvevan.file.manager.imageviewer.ImageViewerActivity"));
        assertEquals("com.zenvevan.file.manager", viewer.getTitle().toString());
    }
}
