/*
 * Seeds StandInPlayStore with three subscription products and opens the upsell from the main menu.
 * It tries buying once while unpaid and once after approveNextPurchase, then expects the Pro page.
 * Billing replies arrive on other threads, so waitForStart and the loops poll the main looper with
 * short sleeps. Each screen the upsell starts is launched by hand with AppStart.start. The After
 * hook clears the store and waits until ProManager reports unpaid again.
 */
package com.zenvevan.file.manager.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.android.billingclient.api.StandInPlayStore;
import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.billing.ProManager;
import app.prefs.Prefs;

/**
 * Pro: the main screen's menu opens the upsell with the store's plans; the store stand-in
 * answers unpaid, so buying leaves the user unpaid until a test approves the purchase, which turns
 * the upsell into the Pro page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProJobTest {
    @Test
    public void upsellBuysThroughTheStore() throws Exception {
        for (String plan : new String[]{"file_sub_monthly", "file_sub_quarterly", "file_sub_yearly"}) {
            // The offer line asserted below matches these fields: P3D gives 3 days, P1M gives per
            // month, at $1.99.
            StandInPlayStore.addProduct("{\"productId\":\"" + plan + "\",\"type\":\"subs\",\"title\":\"" + plan
                    + "\",\"price\":\"$1.99\",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1M\",\"freeTrialPeriod\":\"P3D\"}");
        }
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        Activity main = AppStart.start(new Intent(FileApp.instance, DocumentsActivity.class));
        // Menu.FIRST + 1 is the item that opens the upsell, as the class check below confirms.
        assertTrue(Shadows.shadowOf(main).clickMenuItem(Menu.FIRST + 1));
        Activity upsell = AppStart.next(main);
        assertEquals(InsertProActivity.class, upsell.getClass());
        // Idling lets the product replies reach the upsell before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(AppStart.texts(upsell).contains("Free for 3 days, then $1.99 per month"));

        upsell.findViewById(R.id.btn_freetry).performClick();
        AppStart.start(waitForStart(upsell));
        // This second wait takes the next start the upsell makes after the first flow, so later
        // waits see only the second purchase's starts.
        waitForStart(upsell);
        assertFalse("the store stand-in answers unpaid", ProManager.instance.isProUser());
        StandInPlayStore.approveNextPurchase();
        upsell.findViewById(R.id.btn_freetry).performClick();
        AppStart.start(waitForStart(upsell));
        // Up to 100 rounds of 30 ms wait for the upsell to finish once the approved purchase is
        // granted.
        for (int i = 0; i < 100 && !upsell.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ProManager.instance.isProUser());
        // The upsell's last recorded start is the Pro page.
        Activity page = AppStart.start(waitForStart(upsell));
        assertEquals(ProActivity.class, page.getClass());
        assertTrue(AppStart.texts(page).contains("Pro version activated"));
    }

    @After
    public void unpaidAgain() throws InterruptedException {
        StandInPlayStore.clear();
        TestStorage.reset();
        // refresh(null, null) makes ProManager recheck against the cleared store; the loop allows
        // about 3 s for it to drop Pro.
        ProManager.instance.refresh(null, null);
        for (int i = 0; i < 100 && ProManager.instance.isProUser(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ProManager.instance.isProUser());
    }

    /** The activity that the screen starts next, waiting for the billing client's threads. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Each round idles the main looper, then takes the next recorded start; after 100 rounds
        // of 30 ms with none it returns null.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(30);
        }
        return null;
    }
}
