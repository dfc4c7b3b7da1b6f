/*
 * Checks how a tapped file is handed to other apps. installViewer registers fake apps in the
 * shadow package manager that accept ACTION_VIEW for text/plain; open taps a row and starts the
 * chooser activity that the main screen asked for; the tests then read the intent that chooser
 * starts. The chooser is built with AppStart.start from the captured intent, because Robolectric
 * only records started activities. The second open in the Always test relies on the choice saved
 * by the first, so the two halves must run in that order within one test.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static app.clean.HomeFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.video.VideoPlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import video.baidu.BaiduPlayerFragment;

/**
 * Opening a file: a tap on a file row opens the "open with" chooser listing the apps that
 * view its type; "Always" starts the picked app and remembers it for the extension, so the next
 * open of a file with that extension goes straight to it. A video is offered to the app's own
 * player, which plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    /**
     * Registers a package plus one exported, enabled activity named after it with ViewActivity,
     * carrying the given label, and a filter for ACTION_VIEW, CATEGORY_DEFAULT and text/plain, so
     * a request to view a .txt file resolves to it; for example, org.example.reader gets
     * org.example.reader.ViewActivity labelled Reader.
     */
    private static ComponentName installViewer(String pkg, String label) throws Exception {
        ComponentName name = new ComponentName(pkg, pkg + ".ViewActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = name.getClassName();
        activity.exported = true;
        activity.enabled = true;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
        return name;
    }

    /**
     * Climbs from a view to the direct child of the enclosing RecyclerView; it serves both the
     * file list and the app list inside the chooser dialog.
     */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the file's row in the current folder tab and starts the chooser it asks for. */
    private static Activity open(DocumentsActivity main, String name) {
        rowOf(findText(main.binding.viewPager, name)).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The tap must go through FileRunnerChooserActivity, never straight to a viewer.
        assertEquals(FileRunnerChooserActivity.class.getName(), chooser.getComponent().getClassName());
        Activity activity = AppStart.start(chooser);
        idle();
        return activity;
    }

    @Test
    public void alwaysRemembersTheAppForTheExtension() throws Exception {
        ComponentName first = installViewer("org.example.reader", "Reader");
        installViewer("org.example.editor", "Editor");
        Files.write(new File(Environment.getExternalStorageDirectory(), "note.txt").toPath(), "hello".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        Activity chooser = open(main, "note.txt");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no chooser dialog", dialog);
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Reader"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Editor"));
        // Picks Reader by clicking its row, then presses the negative button, held here as always.
        rowOf(findText(dialog.getWindow().getDecorView(), "Reader")).performClick();
        Button always = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        always.performClick();
        idle();
        // The first "Always" explains itself once; "Got it" goes on to the app.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dialog other than the chooser must appear, which the tip shown on the first Always
        // provides.
        assertTrue(tip != dialog);
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(first, started.getComponent());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The chooser finishes itself once it has started the viewer.
        assertTrue(chooser.isFinishing());

        // Clears the recorded dialogs so the null check below sees only what the second open
        // shows.
        ShadowDialog.reset();
        Activity again = open(main, "note.txt");
        started = shadowOf(again).getNextStartedActivity();
        assertEquals(first, started.getComponent());
        // No dialog at all on the second open: the remembered app for .txt is started directly.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoIsOfferedToTheAppsPlayerWhichPlaysIt() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(clip.toPath(), "0123456789".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        // The app's player is the one app for videos here, so the chooser starts it at once.
        Activity chooser = open(main, "clip.mp4");
        // No dialog is answered here; the chooser's first started activity is already the player.
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player is built from that same intent, so it receives the clip's data URI.
        VideoPlayerActivity player = (VideoPlayerActivity) AppStart.start(started);
        idle();
        Fragment shown = player.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The cast throws ClassCastException if the content fragment is of another type, which
        // fails the test.
        BaiduPlayerFragment playing = (BaiduPlayerFragment) shown;
        assertTrue(playing.getPlayer().getPlayWhenReady());
        // The player must be set to play as soon as it is ready, and its current item must be the
        // URI the chooser passed on.
        assertEquals(started.getData(), playing.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }
}
