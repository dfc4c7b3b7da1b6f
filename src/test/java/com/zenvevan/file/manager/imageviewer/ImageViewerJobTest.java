/*
 * Writes three 4x4 PNGs and a text file into the Pictures folder of mounted storage. It then sends
 * a VIEW intent for the middle image, resolved to the app's own handler, and checks the viewer's
 * list, pager position and action bar titles. The list is filled asynchronously, so the test polls
 * before asserting.
 */
package com.zenvevan.file.manager.imageviewer;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.TestStorage;

import app.prefs.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Image viewer, reached by a VIEW intent for an image file: it pages through the images of
 * the file's folder, starting at the opened one, and titles itself with the name and position.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobTest {
    @Test
    public void viewIntentPagesThroughTheFolderImages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        // The user grants all-files access.
        TestStorage.mount(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        for (String name : new String[] {"a.png", "b.png", "c.png", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // notes.txt gets PNG bytes too, so the expected count of 3 shows the viewer leaves
                // it out by something other than its content.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Uri opened = Uri.fromFile(new File(dir, "b.png"));
        // setPackage limits resolution to this app; the resolved activity name then becomes the
        // explicit component.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(opened, "image/png").setPackage(app.getPackageName());
        view.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name));

        ImageViewerActivity screen = (ImageViewerActivity) AppStart.start(view);
        // Polls up to 20 times, each idling 500 ms of looper time and sleeping 100 ms of real
        // time, until getUriList is no longer null.
        for (int i = 0; i < 20 && screen.getUriList() == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // One more second of idling lets the pager position and titles settle after the list
        // appears.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, screen.getUriList().size());
        // The index is looked up rather than fixed, so the checks hold for any list order.
        int position = screen.getUriList().indexOf(opened);
        assertEquals(position, screen.imagePager.getCurrentItem());
        assertEquals("b.png", screen.getSupportActionBar().getTitle().toString());
        // Subtitle is the folder name with a one-based position: index 1 gives Pictures(2/3).
        assertEquals("Pictures(" + (position + 1) + "/3)", screen.getSupportActionBar().getSubtitle().toString());
    }
}
