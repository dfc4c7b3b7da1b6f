/*
 * Plants 3 KB of junk under the emulated external storage and starts the main screen with the
 * storage-clean action. It waits for the clean screen's scan, then presses its confirm button and
 * waits for the files to go and the total to show. Each of the three loops idles the main looper
 * with real sleeps in between, because the scan, the delete and the result finish asynchronously
 * and post back to the main thread.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;

import app.clean.result.ResultItem;
import app.prefs.Prefs;

import java.io.File;
import java.nio.file.Files;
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
 * Junk clean, opened by the main screen's clean action: the scan finds log, temp files and
 * empty folders, and the clean button deletes the checked ones and tells how much it cleaned.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanJobTest {
    @Test
    public void scanFindsJunkAndCleanDeletesIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File log = new File(root, "app/debug.log");
        // Files.write does not create parent folders, so app/ is made first.
        log.getParentFile().mkdirs();
        // 2048 zero bytes, shown as 2.00 KB in the log row.
        Files.write(log.toPath(), new byte[2048]);
        File temp = new File(root, "work.tmp");
        Files.write(temp.toPath(), new byte[1024]);
        File empty = new File(root, "emptydir");
        empty.mkdirs();
        // Consent is stored before the start, as it is for a user who agreed to the privacy terms.
        Prefs.putBoolean("agree_privacy_policy", true);

        Intent intent = new Intent(DocumentsActivity.ACTION_STORAGE_CLEAN)
                .setClass(RuntimeEnvironment.getApplication(), DocumentsActivity.class);
        DocumentsActivity main = (DocumentsActivity) AppStart.start(intent);
        CleanFragment clean = null;
        // Up to 40 rounds of 500 ms of looper time and a 100 ms sleep. The clean fragment can
        // exist before its scan result does, so the loop also waits for its adapter.
        for (int i = 0; i < 40 && (clean == null || clean.adapter == null); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CleanFragment) {
                    clean = (CleanFragment) f;
                }
            }
        }
        // Each row shows its own rule's bytes; the result lists one group per kind of junk.
        assertEquals("2.00 KB", clean.logFileSizeView.getText().toString());
        assertEquals("1.00 KB", clean.tempFileSizeView.getText().toString());
        List<String> names = new ArrayList<>();
        for (ResultItem item : clean.selectedItems) {
            names.add(item.name().toString());
        }
        // containsAll lets the selection hold other entries as well, as long as these three are
        // there. The failure message lists the names found.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("debug.log", "work.tmp", "emptydir")));
        assertEquals(View.GONE, clean.scanningLayout.getVisibility());

        // The deletion is waited for by the presence of the log and the empty folder, for up to 20
        // rounds. The temp file is not waited on; it is only asserted afterwards.
        clean.confirmButton.performClick();
        for (int i = 0; i < 20 && (log.exists() || empty.exists()); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertFalse(log.exists());
        assertFalse(temp.exists());
        assertFalse(empty.exists());
        // The storage root itself must survive, even though the clean removes an empty folder
        // inside it.
        assertTrue(root.isDirectory());
        // The result fades in once the clean is done.
        for (int i = 0; i < 40 && !AppStart.texts(main).contains("3.00 KB cleaned"); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains("3.00 KB cleaned"));
    }
}
