/*
 * Drives a copy task's progress UI without running the copy. It builds a CopyMoveTask for a.txt
 * into Dest, registers it in BaseTask.runningTasks and calls its listener's onStart directly. The
 * test then finds the progress dialog by task id, presses its positive button, and expects the
 * dialog gone and a floating card with the same id inside the main screen's root view. Last, it
 * reads the notification's content intent and starts that activity, which must show the dialog for
 * the same task again.
 */
package app.clean;

import static app.clean.HomeFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import app.filetask.CopyMoveTask;
import app.progress.ProgressDialogFragment;
import app.progress2.TaskProgressView;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.DocumentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import task.BaseTask;

/**
 * The progress UI of a running task: its start shows the progress dialog and the
 * notification; "Hide" moves it to the floating card on the main screen; the notification's tap
 * opens the progress dialog again in its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressTest {
    /**
     * Depth-first search returning the first TaskProgressView at or under the view, in child
     * order, or null when none is present.
     */
    private static TaskProgressView findCard(android.view.View view) {
        if (view instanceof TaskProgressView) {
            return (TaskProgressView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TaskProgressView found = findCard(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dialogHideToCardAndNotificationReopensIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Dest").mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "alpha".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        // Both documents are loaded from the external storage provider by document id: a.txt as
        // primary:a.txt and the folder as primary:Dest.
        DocumentInfo source = DocumentInfo.fromUri(main.getContentResolver(), documents.DocumentUris.buildDocumentUri(
                com.zenvevan.file.manager.provider.ExternalStorageProvider.AUTHORITY, "primary:a.txt"));
        DocumentInfo target = DocumentInfo.fromUri(main.getContentResolver(), documents.DocumentUris.buildDocumentUri(
                com.zenvevan.file.manager.provider.ExternalStorageProvider.AUTHORITY, "primary:Dest"));
        // A mutable ArrayList built from the single source.
        ArrayList<DocumentInfo> sources = new ArrayList<>(List.of(source));
        // A paste's task, caught at its start while it runs.
        CopyMoveTask task = new CopyMoveTask(new CopyMoveTask.CopyMoveParams(target, sources, false));
        // Puts the task into the shared runningTasks map under its id while holding the map's
        // lock; this happens before onStart, as for a task that is already running.
        synchronized (BaseTask.runningTasks) {
            BaseTask.runningTasks.put(task.id, task);
        }
        task.listener.onStart();
        idle();

        ProgressDialogFragment dialog = ProgressDialogFragment.findByTaskId(main, task.id);
        assertNotNull("no progress dialog", dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ProgressDialogFragment.findByTaskId(main, task.id));
        TaskProgressView card = findCard(main.rootView);
        assertNotNull("no floating card", card);
        assertEquals(task.id, card.getTaskId());

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification, so the test relies on the task's notification being the
        // first one posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ShowDialogActivity.class.getName(), tap.getComponent().getClassName());
        // Starting that intent as its own activity must show the progress dialog for the same task
        // id there.
        Activity shown = AppStart.start(tap);
        assertNotNull(ProgressDialogFragment.findByTaskId(shown, task.id));
    }
}
