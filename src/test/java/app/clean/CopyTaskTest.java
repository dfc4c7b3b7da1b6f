/*
 * Runs copies through the row popup and the paste panel (MoveFragment) on real files in the
 * emulated storage, then checks the copied bytes. The first test also checks what the task leaves
 * behind: the foreground service was started, some notification ended with "Successful", and the
 * latest toast says the same. The second test copies a folder into a sibling whose name starts
 * with the same letters.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static app.clean.HomeFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.task.TaskRunningService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A background task, started the way the user starts a copy: "Copy" on a row opens
 * the paste panel, the user goes into the target folder and pastes; the copy runs off the main
 * thread under the foreground service, its notification ends with the success text, and a toast
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyTaskTest {
    /**
     * Climbs from the row's title text to the direct child of the RecyclerView, which is the
     * clickable row.
     */
    private static View row(DocumentsActivity main, String name) {
        View view = findText(main.binding.viewPager, name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void copyRunsAsATaskWithServiceNotificationAndToast() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Dest").mkdirs();
        Files.write(new File(root, "gamma.log").toPath(), "alpha".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        ItemActionsTest.popup(main, "gamma.log", "Copy");
        MoveFragment panel = (MoveFragment) main.getSupportFragmentManager().findFragmentByTag("MoveFragment");
        assertNotNull("no paste panel", panel);
        // Clicking a folder row while the panel is open goes into that folder, which becomes the
        // paste target.
        row(main, "Dest").performClick();
        idle();
        assertTrue(panel.pasteButton.isEnabled());
        panel.pasteButton.performClick();
        // Waits up to 20 idle rounds for the copy to appear. One more idle follows, so the
        // notification and toast posted after the copy are in place before they are checked.
        for (int i = 0; i < 20 && !new File(root, "Dest/gamma.log").exists(); i++) {
            idle();
        }
        idle();

        // The copy keeps its name: no extension of the MIME type is added to it.
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "Dest/gamma.log").toPath())));
        // Only the first started service is read, so the copy must be the first thing in this test
        // that starts one.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskRunningService.class.getName(), service.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean done = false;
        // The |= keeps the flag once any notification matches, whatever order the notifications
        // were posted in.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            done |= "Successful".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue("no notification says the copy succeeded", done);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesAFolderIntoASiblingWhoseNameBeginsWithItsName() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        new File(root, "Docs2").mkdirs();
        Files.write(new File(root, "Docs/note.txt").toPath(), "alpha".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        // Waits for Docs2's row, because both folders must be listed before the popup and the tap.
        HomeFragmentTest.idleUntil(() -> findText(main.binding.viewPager, "Docs2") != null);

        ItemActionsTest.popup(main, "Docs", "Copy");
        MoveFragment panel = (MoveFragment) main.getSupportFragmentManager().findFragmentByTag("MoveFragment");
        // The path of Docs2 begins with the path of Docs as a string, so this copy must not be
        // taken for a copy of Docs into itself.
        row(main, "Docs2").performClick();
        idle();
        panel.pasteButton.performClick();
        // The wait is on a non-zero length rather than on existence, because the file may exist
        // with no bytes yet while it is being written.
        for (int i = 0; i < 20 && new File(root, "Docs2/Docs/note.txt").length() == 0; i++) {
            idle();
        }
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "Docs2/Docs/note.txt").toPath())));
    }
}
