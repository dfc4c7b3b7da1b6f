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

/**
 * The home tab (job 2): after consent the main screen's first tab lists the storage root, the
 * category shortcuts and the bookmarks; tapping the storage root opens a folder tab of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until the condition holds (background loads and tasks), for at most about 12 s. */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    static View findText(View view, String text) {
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
        Prefs.prefs.edit().putBoolean("agree_privacy_policy", true).commit();
        // What the splash does when the user agrees.
        FileApp.instance.initAfterPrivacyAgreed();
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listsRootsShortcutsAndBookmarksAndOpensTheStorageRoot() {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        new File(Environment.getExternalStorageDirectory(), "notes.txt").mkdirs();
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
        assertEquals(2, activity.tabManager.tabs.size());
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
        assertTrue(findText(activity.binding.viewPager, "notes.txt") != null);
    }
}
