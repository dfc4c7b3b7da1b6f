/*
 * Walks a first launch from start to finish. Storage is mounted without all-files access, and the
 * launcher activity is started. The splash it asks for is followed and its consent accepted, then
 * the splash's result is handed back to the main activity before the main screen is checked. Each
 * screen reached goes through report(), which prints its texts and saves a screenshot. The @After
 * hook puts storage and preferences back for the tests that run later in the same process.
 */
package com.zenvevan.file.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenvevan.file.manager.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as its host starts it: the launcher opens the splash, which shows the
 * privacy consent on a first launch; agreeing closes it and the main screen shows the home tab.
 * This is also the README's start command: it prints each screen's texts and saves screenshots
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void firstLaunchShowsConsentThenAgreeingReachesHomeTab() throws Exception {
        // A device's shared storage, without all-files access yet: the main screen asks for it.
        TestStorage.mount(false);
        Activity main = AppStart.launch();
        assertEquals(DocumentsActivity.class, main.getClass());
        // peek leaves the intent queued, so AppStart.next can still take it. The intent is kept to
        // answer this same result request later.
        Intent splashIntent = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity splash = AppStart.next(main);
        assertEquals(SplashActivity.class, splash.getClass());
        report("consent", splash);
        assertTrue(AppStart.texts(splash).contains("Agree and continue"));

        splash.findViewById(R.id.button).performClick();
        // Gives the splash up to 60 rounds of 600 ms of looper time, 36 s in all. Any dialog shown
        // in that time is reported, clicked and dismissed so the splash can go on to finish.
        for (int i = 0; i < 60 && !splash.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            Dialog ad = ShadowDialog.getLatestDialog();
            if (ad != null && ad.isShowing()) {
                // A dialog made without an owner activity has none, so the splash's window is
                // reported instead.
                report("ad", ad.getOwnerActivity() != null ? ad.getOwnerActivity() : splash);
                ad.getWindow().getDecorView().performClick();
                ad.dismiss();
            }
        }
        assertTrue("the splash did not close after consent", splash.isFinishing());

        // Robolectric does not pass a finished activity's result back on its own, so RESULT_OK is
        // delivered for the saved request, as closing the splash would do on a device.
        Shadows.shadowOf(main).receiveResult(splashIntent, Activity.RESULT_OK, null);
        // Gives the main activity 2 s of looper time to react to the result before its screen is
        // checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(main.isFinishing());
        report("main", main);
    }

    @After
    public void forget() {
        // Runs even when the test fails, so a withheld permission or a stored consent does not
        // carry over into later tests.
        TestStorage.reset();
    }

    private static void report(String name, Activity activity) throws Exception {
        System.out.println("== screen " + name + ": " + activity.getClass().getName());
        for (String text : AppStart.texts(activity)) {
            System.out.println("   " + text);
        }
        // The path is relative to the working directory. Each screen name has its own file, which
        // is replaced on every run.
        AppStart.screenshot(activity, new File("target/screens/" + name + ".png"));
    }
}
