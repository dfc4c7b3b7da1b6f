/*
 * Opens the app-info screen the way a caller does, through AppInfoActivity.start and the intent it
 * fires, and waits for the tabs to be filled. Saves are checked by answering the screen's
 * CREATE_DOCUMENT request with a file URI in a temporary folder. The test then polls until the
 * completion toast appears and compares the written bytes. The same wait-and-idle pattern is used
 * for the manifest viewer, whose XML also arrives after start.
 */
package com.velvonor.lib.appinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.R;

import holder.TabHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * App info: the screen reads the installed package into its tabs, titles itself with the
 * app's name and opens on the requested tab; a package that is not installed closes the screen.
 * The icon and the manifest are saved through the document picker, like the APK export.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {
    /**
     * Receives the exported APK, icon and manifest files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Launches from a plain host activity, so the started intent carries the requested tab and
     * package as start builds them. It polls up to 300 times at 10 ms, about 3 s, until the tabs
     * are set or the screen finishes, so both the installed and the missing-package cases return.
     */
    private static AppInfoActivity open(String packageName) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoActivity.start(caller, TabHolder.REQUESTED_PERMISSIONS, packageName);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppInfoActivity screen = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && screen.tabs == null && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void installedPackageFillsTheTabs() throws Exception {
        AppInfoActivity screen = open("com.zenvevan.file.manager");
        assertNotNull(screen.tabs);
        // The title must match the loaded general info, so this holds only once the package has
        // been read.
        assertEquals(screen.generalInfo.appName, screen.getTitle().toString());
        assertEquals(screen.tabs.pages.size(), screen.pagerAdapter.getCount());
        assertTrue(screen.tabs.pages.size() > 2);
        // Idles again so any pending pager update runs before the current item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.tabs.positionOf(TabHolder.REQUESTED_PERMISSIONS), screen.viewPager.getCurrentItem());

        // A package that is not installed ends in a finishing screen instead of filled tabs.
        assertTrue(open("org.example.absent").isFinishing());
    }

    /** Picks file as the created document for the save that activity asked the picker for. */
    private static void pickAndWait(Activity activity, File file) throws InterruptedException {
        pickAndWait(activity, file, "Saved");
    }

    /**
     * Checks that the picker was asked to create a document, answers with a file URI, and polls
     * for about 3 s until the given toast shows, which marks the write as done. The final assert
     * fails if that text never appeared.
     */
    private static void pickAndWait(Activity activity, File file, String toast) throws InterruptedException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 300 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkExportDialogClosesWhenThePickIsCancelled() throws Exception {
        AppInfoActivity screen = open("com.zenvevan.file.manager");
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_export_apk));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("export"));
        // Cancelling the pick must remove the export dialog fragment.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("export"));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_export_apk));
        File apk = temp.newFile("app.apk");
        // The second try is answered with a file, and the copy must equal the installed APK byte
        // for byte.
        pickAndWait(screen, apk, "Export successful");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(new File(screen.generalInfo.apkPath).toPath()), Files.readAllBytes(apk.toPath()));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("export"));
    }

    @Test
    public void iconAndManifestAreSavedThroughThePicker() throws Exception {
        AppInfoActivity screen = open("com.zenvevan.file.manager");
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_save));
        File icon = temp.newFile("icon.png");
        pickAndWait(screen, icon);
        // Decoding succeeds only if an image was actually written.
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_manifest));
        ManifestActivity viewer = (ManifestActivity) AppStart.start(shadowOf(screen).getNextStartedActivity());
        for (int i = 0; i < 300 && viewer.manifestXml == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Clears the Saved toast left by the icon save; otherwise the manifest save's wait would
        // end at once on that old toast.
        ShadowToast.reset();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_save));
        File manifest = temp.newFile("manifest.xml");
        pickAndWait(viewer, manifest);
        assertEquals(viewer.manifestXml, new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        assertTrue(viewer.manifestXml.contains("<manifest"));
    }
}
