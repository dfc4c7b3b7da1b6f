package com.velvonor.lib.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import holder.TabHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App info (job 12): the screen reads the installed package into its tabs, titles itself with the
 * app's name and opens on the requested tab; a package that is not installed closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {
    private static AppInfoActivity open(String packageName) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoActivity.start(caller, TabHolder.REQUESTED_PERMISSIONS, packageName);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppInfoActivity screen = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && screen.tabs == null && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void installedPackageFillsTheTabs() throws Exception {
        AppInfoActivity screen = open("com.zenvevan.file.manager");
        assertNotNull(screen.tabs);
        assertEquals(screen.generalInfo.appName, screen.getTitle().toString());
        assertEquals(screen.tabs.pages.size(), screen.pagerAdapter.getCount());
        assertTrue(screen.tabs.pages.size() > 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.tabs.positionOf(TabHolder.REQUESTED_PERMISSIONS), screen.viewPager.getCurrentItem());

        assertTrue(open("org.example.absent").isFinishing());
    }
}
