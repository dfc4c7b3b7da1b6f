/*
 * Drives the app end to end under Robolectric, from the main screen's menu into About. It follows
 * the terms link and presses the update button there. It then disables the in-app link handlers,
 * so the Pro upsell's help span can only land in the in-app web page. Order matters: the privacy
 * flag and initAfterPrivacyAgreed come before any screen starts, and the components are disabled
 * before the upsell opens.
 */
package com.zenvevan.file.manager.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.TextView;

import com.zenvevan.file.manager.AboutActivity;
import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.InsertProActivity;

import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.Prefs;

/**
 * About, the in-app web page and the update check: the main screen's menu opens About,
 * whose links open their pages and whose update check reports that the store can't be asked; the
 * Google Play help link of the Pro pages falls back to the in-app web page when no browser is there.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    /**
     * After each test, TestStorage is reset so the next test starts from its reset state.
     */
    @After
    public void forget() {
        TestStorage.reset();
    }

    @Test
    public void aboutLinksUpdateCheckAndWebPage() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        // Called by hand after the flag is stored so the app's post-agreement setup runs before
        // the main screen opens.
        FileApp.instance.initAfterPrivacyAgreed();
        Activity main = AppStart.start(new Intent(FileApp.instance, DocumentsActivity.class));
        // Menu.FIRST + 2 is the item that leads to About, as the class check below confirms; the
        // returned flag must be true for the click to count as handled.
        assertTrue(Shadows.shadowOf(main).clickMenuItem(Menu.FIRST + 2));
        Activity about = AppStart.next(main);
        assertEquals(AboutActivity.class, about.getClass());
        // The version line must appear as one whole text among the screen's texts, exactly as
        // written here.
        assertTrue(AppStart.texts(about).contains("v1.6.3 - google"));

        about.findViewById(R.id.tv_tos).performClick();
        // Robolectric records started intents instead of launching them, so the terms link's VIEW
        // intent is read back here.
        Intent terms = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://example.com/terms", terms.getDataString());

        about.findViewById(R.id.action_update).performClick();
        // The update result is posted, so the main looper is idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());

        // With no app for the link (the app's own browser and downloader turned off), the help
        // link opens the in-app web page.
        for (String handler : new String[]{"com.velvonor.browser.activity.BrowserActivity", "com.zenvevan.file.manager.utils.DownloaderActivity"}) {
            // With both components disabled, no activity resolves the help link's VIEW intent.
            FileApp.instance.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(FileApp.instance, handler),
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, which is what sends the link to its in-app fallback.
        Shadows.shadowOf(FileApp.instance).checkActivities(true);
        Activity upsell = AppStart.start(new Intent(FileApp.instance, InsertProActivity.class));
        Spanned notice = (Spanned) ((TextView) upsell.findViewById(R.id.sub_notice)).getText();
        // The help link is a ClickableSpan inside sub_notice's text, so the first span is clicked
        // directly rather than the TextView.
        notice.getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(upsell.findViewById(R.id.sub_notice));
        Activity web = AppStart.next(upsell);
        assertEquals(WebviewActivity.class, web.getClass());
        assertTrue(AppStart.texts(web).contains("https://support.google.com/googleplay/topic/1689236"));
    }
}
