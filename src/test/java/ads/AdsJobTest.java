/*
 * Starts the main activity with the storage-clean action after privacy consent. It then polls the
 * main looper until a CleanFragment exists and its ad container has a child, and checks that this
 * child is a MaxNativeAdView. TestStorage.reset after each test clears the shared test storage.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;

import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.clean.CleanFragment;
import app.prefs.Prefs;

/**
 * Ads: the junk-clean screen asks the ad loader for its native ad, and the ad stand-in's
 * placeholder ad lands in the screen's ad container.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    @After
    public void forget() {
        TestStorage.reset();
    }

    @Test
    public void cleanScreenShowsItsNativeAd() throws Exception {
        // Consent is recorded and the post-consent setup run before the activity starts, so the
        // screen opens as it does for a user who has agreed.
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        Activity main = AppStart.start(new Intent(DocumentsActivity.ACTION_STORAGE_CLEAN).setClass(FileApp.instance, DocumentsActivity.class));
        CleanFragment clean = null;
        // Up to 100 rounds of idling plus a 30 ms sleep, about 3 s, let background ad loading post
        // back. The fragment list is searched again each round because the fragment may be added
        // late.
        for (int i = 0; i < 100 && (clean == null || clean.adContainer == null || clean.adContainer.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof CleanFragment) clean = (CleanFragment) f;
            }
        }
        // If the loop times out before any CleanFragment appears, clean is still null and this
        // line throws instead of failing the assertion.
        assertEquals(1, clean.adContainer.getChildCount());
        assertTrue(clean.adContainer.getChildAt(0) instanceof com.applovin.mediation.nativeAds.MaxNativeAdView);
    }
}
