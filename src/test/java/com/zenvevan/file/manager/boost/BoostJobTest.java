/*
 * Reaches BoostActivity from the home tab, once per home layout, and checks its progress text, its
 * result cards and what its clean-up card starts. Each test first stores the privacy consent and
 * runs the app's post-consent init. It then gives the shadow ActivityManager a process list for
 * the boost to walk. The last_clean_time preference decides whether a storage-clean card is
 * offered. homeRow() finds a home row by title in HomeAdapter's items and scrolls it into view so
 * its view holder exists. The wait loops idle the looper and also sleep, because the boost's work
 * continues off the main thread.
 */
package com.zenvevan.file.manager.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.adapter.HomeAdapter;

import app.boost.BoostResultItem;
import app.transfer.ui.RootItem;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Boost: the screen stops each running background process, telling which app it stops
 * and how many are done, then reports success; its result cards offer the tools not used lately.
 * The home tab's clean-RAM entry starts it; on a phone, the clean button of its Running processes row.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostJobTest {
    @Test
    public void boostStopsProcessesAndOffersResultCards() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The consent is stored before initAfterPrivacyAgreed runs, matching the order after a
        // real consent.
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        // A clean time of now makes the result leave out the storage-clean card, which the last
        // assertion checks.
        Prefs.prefs.edit().putLong("last_clean_time", System.currentTimeMillis()).apply();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        // The same entry is listed twice, so the boost counts two apps and ends showing "Boosting
        // 2 of 2 apps".
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process, process));

        // The home tab's "Clean RAM" entry (shown in the TV home layout) starts the boost.
        FileApp.altHomeLayout = true;
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        homeRow(main, "Clean RAM").performClick();
        // The shadow only records the start, so the intent can be checked and then started by
        // hand.
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("home", started.getStringExtra("from"));

        BoostActivity boost = (BoostActivity) AppStart.start(started);
        // Waits up to 40 rounds, each 500 ms of looper time plus 100 ms of real time, for the
        // status to read "Successful".
        for (int i = 0; i < 40 && !"Successful".equals(boost.tvStatus.getText().toString()); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals("Successful", boost.tvStatus.getText().toString());
        assertEquals("Boosting 2 of 2 apps", boost.tvProgress.getText().toString());

        List<Class<?>> cards = new ArrayList<>();
        // getItems gives the cards' data in list order, so only the card classes are compared.
        for (BoostResultItem item : boost.getItems()) {
            cards.add(item.getClass());
        }
        assertTrue(cards.toString(), cards.contains(BoostResultItem.StorageAnalyzeItem.class));
        assertTrue(cards.toString(), cards.contains(BoostResultItem.AnalyzeAppsItem.class));
        assertTrue("cleaned just now", !cards.contains(BoostResultItem.StorageCleanItem.class));
    }

    @Test
    public void phoneHomeRowsCleanButtonStartsBoostWhoseCleanUpCardOpensJunkClean() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single process of the app's own package is listed, so the background package checked
        // below is that one.
        Shadows.shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()})));
        // Not cleaned lately, so the result offers the junk clean.
        Prefs.prefs.edit().remove("last_clean_time").commit();
        // false selects the phone layout, whose Running processes row carries its own clean
        // button.
        FileApp.altHomeLayout = false;
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        android.view.View clean = homeRow(main, "Running processes").findViewById(R.id.action);
        // isShown needs the button and all its ancestors visible, so this checks that the button
        // is really on screen.
        assertTrue(clean.isShown());
        clean.performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("home", started.getStringExtra("from"));

        BoostActivity boost = (BoostActivity) AppStart.start(started);
        // Robolectric's window manager leaves the window hidden to its views; a device shows it, so
        // its animations (the boost's end animation) run.
        boost.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // finished is read as the end of the boost. Each round dismisses any showing dialog so the
        // flow is not left waiting on it.
        for (int i = 0; i < 40 && !boost.finished; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            // The placeholder interstitial shown when the boost ends: the user closes it.
            android.app.Dialog ad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (ad != null && ad.isShowing()) ad.dismiss();
        }
        // The listed background process was stopped.
        assertEquals(app.getPackageName(), Shadows.shadowOf(am).getBackgroundPackage());
        int card = 0;
        while (!(boost.getItems().get(card) instanceof BoostResultItem.StorageCleanItem)) card++;
        // findViewHolderForAdapterPosition returns null for positions not bound, so the card is
        // first scrolled into view and laid out.
        boost.recyclerView.scrollToPosition(card);
        ShadowLooper.idleMainLooper();
        // R.id.button is the card's action button, found inside the holder for the card's
        // position.
        android.widget.TextView cleanUp = boost.recyclerView.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.button);
        assertEquals("Clean up", cleanUp.getText().toString());
        cleanUp.performClick();
        // The card's click also finishes the boost screen, besides starting the main screen.
        assertTrue(boost.isFinishing());
        // The card opens the main screen on the junk clean (CleanJobTest follows that start).
        Intent junk = Shadows.shadowOf(boost).getNextStartedActivity();
        assertEquals(DocumentsActivity.ACTION_STORAGE_CLEAN, junk.getAction());
        assertEquals(DocumentsActivity.class.getName(), junk.getComponent().getClassName());
    }

    /** The home tab's row with the given title, scrolled into view. */
    private static android.view.View homeRow(DocumentsActivity main, String title) {
        // Gives the home tab 2 s of looper time to load its rows before they are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView home = main.binding.viewPager.findViewById(R.id.recyclerview);
        List<RootItem> rows = ((HomeAdapter) home.getAdapter()).items;
        // Searches from the last row down and stops at 0, so when no title matches, the first row
        // is returned.
        int row = rows.size() - 1;
        while (row > 0 && !title.equals(rows.get(row).rootInfo.title)) row--;
        home.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        // The row was scrolled into view and laid out just before, so its view holder is bound.
        return home.findViewHolderForAdapterPosition(row).itemView;
    }
}
