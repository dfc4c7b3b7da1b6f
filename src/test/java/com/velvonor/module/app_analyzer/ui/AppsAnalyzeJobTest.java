/*
 * Starts the apps analyzer with type 2 after recording consent and running the app's post-consent
 * setup, then polls until its analysis data is set. Each adapter position is scrolled into view
 * and laid out before its holder is read, since RecyclerView only has holders for rows it has laid
 * out. Only info cards contribute titles; other row types are skipped, and the collected titles
 * must match the six groupings in order.
 */
package com.velvonor.module.app_analyzer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;

import app.prefs.Prefs;
import items.InfoViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Installed-apps analyzer, opened with the intent the apps root's analyze button sends
 * (type 2, all apps): it counts the installed apps and lists one card per grouping.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsAnalyzeJobTest {
    @Test
    public void analyzerCountsAppsAndListsGroupings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        AppsAnalyzeActivity screen = (AppsAnalyzeActivity) AppStart.start(new Intent(app, AppsAnalyzeActivity.class).putExtra("type", 2));
        // Up to 40 rounds, each advancing the main looper by 500 ms and sleeping 100 ms.
        for (int i = 0; i < 40 && screen.analyzeData == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertNotNull(screen.analyzeData);
        // The test environment reports a single installed app, so the count reads 1 apps.
        assertTrue(AppStart.texts(screen).contains("1 apps"));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.adapter.getItemCount(); i++) {
            screen.recyclerView.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = screen.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof InfoViewHolder) {
                titles.add(((InfoViewHolder) holder).titleText.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Target SDK", "Minimum SDK", "Native libraries", "App installer", "Install location",
                "Signature algorithm"), titles);
    }
}
