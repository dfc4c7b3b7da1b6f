package com.zenvevan.file.manager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.TestStorage;
import com.zenvevan.file.manager.adapter.HomeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.transfer.ui.RootItem;

/**
 * The home tab (job 2): the storage row tells free and total space, each category shortcut shows
 * once, and a category opens under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @After
    public void forget() {
        TestStorage.reset();
    }

    /** Starts the app, agrees to the consent and closes the placeholder ad, back on the home tab. */
    private static Activity home() {
        Activity main = AppStart.launch();
        Intent splashIntent = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity splash = AppStart.next(main);
        splash.findViewById(R.id.button).performClick();
        for (int i = 0; i < 60 && !splash.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            Dialog ad = ShadowDialog.getLatestDialog();
            if (ad != null && ad.isShowing()) ad.dismiss();
        }
        Shadows.shadowOf(main).receiveResult(splashIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void storageRowShowsFreeAndTotalSpaceAndEachShortcutOnce() throws Exception {
        File storage = TestStorage.mount(true);
        ShadowStatFs.registerStats(storage, 1000, 400, 400);
        Activity main = home();
        // The roots were read when the app started, before this volume was mounted.
        FileApp.instance.contentNotifier.update();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(List.of("Internal storage", "1.56 MB free of 3.91 MB")));
        List<String> titles = new ArrayList<>();
        for (RootItem item : ((HomeAdapter) list(main.getWindow().getDecorView()).getAdapter()).items) {
            titles.add(item.rootInfo.title.toString());
        }
        for (String category : List.of("Images", "Videos", "Audio", "Documents", "Archives", "APK files")) {
            assertEquals(category, 1, Collections.frequency(titles, category));
        }
    }

    @Test
    public void categoryOpensUnderItsTitle() throws Exception {
        TestStorage.mount(true);
        Activity main = home();
        for (String category : List.of("Images", "Documents")) {
            List<String> texts = AppStart.texts(main);
            // The home list may still be laid out anew after the last back press: tap once it shows the row.
            for (int tries = 0; tries < 10 && !category.equals(texts.get(0)); tries++) {
                RecyclerView list = list(main.getWindow().getDecorView());
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    HomeAdapter.ItemHolder holder = (HomeAdapter.ItemHolder) list.getChildViewHolder(list.getChildAt(i));
                    if (category.equals(holder.title.getText().toString())) holder.itemView.performClick();
                }
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                texts = AppStart.texts(main);
            }
            assertEquals(texts.toString(), category, texts.get(0));
            assertFalse(texts.toString(), texts.toString().contains("_root"));
            // Swiping back to the home tab, which stays the first page.
            ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof HomeAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
