/*
 * Builds the main screen directly, setting the privacy agreement preference first, and idles the
 * main looper after each step so the options menu and fragment transactions are applied. The cast
 * root comes from the app's roots cache, and the queue tab is found by scanning the fragment
 * manager's fragments, keeping the last QueueFragment seen.
 */
package app.clean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.prefs.Prefs;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Cast: the main screen's cast controller puts the cast button in the menu, and the
 * queue root opens the queue tab, which shows an empty queue while no cast device is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueFragmentTest {
    @Test
    public void castRootOpensTheQueueTab() {
        Prefs.putBoolean("agree_privacy_policy", true);
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(FileApp.instance.castContextHolder);
        assertNotNull(org.robolectric.Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.casty_media_route_menu_item));

        main.openRoot(FileApp.instance.rootsCache.castRoot);
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QueueFragment) shown = fragment;
        }
        assertNotNull(shown);
        // The assertion message prints all visible texts, so a failure shows what the tab
        // displayed instead of the empty-queue text.
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains(main.getString(R.string.queue_empty)));
    }
}
