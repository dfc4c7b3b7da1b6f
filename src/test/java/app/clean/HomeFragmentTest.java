/*
 * Checks the home tab of the main screen and provides the shared helpers that the other screen
 * tests import. idle() and idleUntil() run the main looper with real sleeps, so background work
 * can post back. findText and findWithin search view trees. mainScreen() stores consent before the
 * post-consent start-up, and runs that start-up before building the activity.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.adapter.HomeAdapter;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import app.prefs.Prefs;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The home tab: after consent the main screen's first tab lists the storage root, with its
 * free and total space, the category shortcuts (each once) and the bookmarks; tapping the storage
 * root opens a folder tab of it, and a category opens a tab under the category's title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    static void idle() {
        // Each call advances the looper clock by 2 s in 20 steps of 100 ms and sleeps about 0.4 s
        // of real time, letting other threads finish and post to the main thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // An interrupt is turned into an unchecked exception, so callers need no throws
                // clause.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until the condition holds (background loads and tasks), for at most about 12 s. */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Makes at most five idle() calls. The condition is checked before each one, so a
        // condition that already holds costs nothing.
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the string.
        // contentEquals compares against any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen as it stands after the user agreed to the privacy terms. */
    static DocumentsActivity mainScreen() {
        // commit() writes synchronously, so the consent is stored before the start-up runs.
        Prefs.prefs.edit().putBoolean("agree_privacy_policy", true).commit();
        // What the splash does when the user agrees.
        FileApp.instance.initAfterPrivacyAgreed();
        // setup() takes the activity through create, start and resume; the idle lets its first
        // loads finish.
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The view under the given one with that id whose texts include the text, if any. */
    static View findWithin(View view, int id, String text) {
        // A match needs both the id and the text somewhere under that view, such as a label inside
        // the address bar.
        if (view.getId() == id && findText(view, text) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWithin(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storageRowTellsFreeAndTotalSpaceAndEachShortcutShowsOnce() {
        // 1000 blocks, 400 of them free and available, at Robolectric's 4096-byte block size:
        // 4,096,000 bytes is 3.91 MB and 1,638,400 bytes is 1.56 MB, counting in units of 1024 ×
        // 1024.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // The roots were read when the app was created, before the volume had its size.
        FileApp.instance.contentNotifier.update();
        DocumentsActivity activity = mainScreen();
        View row = findText(activity.binding.viewPager, "Internal storage");
        // Climbs to the row, the direct child of the home list, so the search for the space text
        // stays within that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(findText(row, "1.56 MB free of 3.91 MB") != null);
        List<String> titles = new java.util.ArrayList<>();
        // Titles come from the adapter's items, not from views, so rows scrolled out of sight
        // count too.
        for (app.transfer.ui.RootItem item : ((HomeAdapter) ((RecyclerView) row.getParent()).getAdapter()).items) {
            titles.add(item.rootInfo.title.toString());
        }
        for (String category : new String[] {"Images", "Videos", "Audio", "Documents", "Archives", "APK files"}) {
            // Each category must appear exactly once; the category name is the failure message.
            assertEquals(category, 1, java.util.Collections.frequency(titles, category));
        }
    }

    @Test
    public void categoryTabIsTitledByItsRoot() {
        DocumentsActivity activity = mainScreen();
        for (String category : new String[] {"Images", "Documents"}) {
            // Back to the home tab, as a swipe to the first page does.
            activity.binding.viewPager.setCurrentItem(0, false);
            idle();
            View row = findText(activity.binding.viewPager, category);
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            idle();
            // The category's tab shows its title in the address bar.
            assertTrue(category + " has no tab", findWithin(activity.binding.viewPager, R.id.addressbar, category) != null);
        }
        // The roots' internal names must not show in place of their titles.
        assertTrue(findText(activity.binding.viewPager, "images_root") == null && findText(activity.binding.viewPager, "document_root") == null);
    }

    @Test
    public void listsRootsShortcutsAndBookmarksAndOpensTheStorageRoot() {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // notes.txt is made as a folder; only its name in the listing matters.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").mkdirs();
        // Adds a bookmark to the Music folder through the app's provider before the screen is
        // built, so the home tab lists it as "My music".
        ContentValues values = new ContentValues();
        values.put("document_id", "primary:Music");
        values.put("title", "My music");
        values.put("authority", "com.zenvevan.file.manager.externalstorage.documents");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ExplorerProvider.buildBookmarkUri(), values);

        DocumentsActivity activity = mainScreen();
        View home = activity.binding.viewPager;
        for (String text : new String[] {"Internal storage", "Images", "Videos", "Audio", "Documents", "My music"}) {
            assertTrue(text + " is not on the home tab", findText(home, text) != null);
        }
        View storage = findText(home, "Internal storage");
        while (!(storage.getParent() instanceof RecyclerView)) {
            storage = (View) storage.getParent();
        }
        storage.performClick();
        idle();
        // Two tabs means the home tab plus the new folder tab, and the folder tab is the one
        // selected.
        assertEquals(2, activity.tabManager.tabs.size());
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
        assertTrue(findText(activity.binding.viewPager, "notes.txt") != null);
    }
}
