/*
 * Starts FileChooserActivity, whose list appears in a dialog, and drives that dialog through its
 * view tree. find locates a TextView by exact text, texts and collect gather every text, and open
 * waits for a name and taps its row. One test answers a GET_CONTENT request and reads the returned
 * file back through the content resolver. The other uses the pick-directory extra, descends two
 * folders and checks the path in the result extra.
 */
package com.zenvevan.file.manager.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.prefs.Prefs;

/**
 * The picker for other apps: a GET_CONTENT intent lists the storage's files, and picking
 * one returns its URI to the caller; the in-app directory pick returns the folder it was confirmed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {
    @After
    public void forget() {
        TestStorage.reset();
    }

    @Test
    public void getContentReturnsThePickedFile() throws Exception {
        // mount(true) returns the storage root the picker lists; notes.txt holds hello so the
        // returned URI can be checked by its content.
        File storage = TestStorage.mount(true);
        Files.write(new File(storage, "notes.txt").toPath(), "hello".getBytes());
        new File(storage, "Music").mkdir();
        Prefs.putBoolean("agree_privacy_policy", true);
        // setClassName aims the GET_CONTENT intent straight at the chooser instead of resolving
        // it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").setClassName(FileApp.instance, FileChooserActivity.class.getName());
        Activity picker = AppStart.start(intent);
        // The chooser's UI is a dialog, so the latest dialog is searched rather than the
        // activity's views.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Up to 50 rounds of 30 ms sleep plus looper idling, about 1.5 s, wait for the listing to
        // show notes.txt.
        for (int i = 0; i < 50 && !texts(dialog).contains("notes.txt"); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        // Title and both entries must appear; Music shows folders are listed alongside files.
        assertTrue(texts(dialog).containsAll(java.util.Arrays.asList("Pick a file", "Music", "notes.txt")));
        // find returns the label; climbing to the RecyclerView's direct child reaches the row view
        // that takes the click.
        android.view.View item = find(dialog.getWindow().getDecorView(), "notes.txt");
        while (!(item.getParent() instanceof RecyclerView)) item = (android.view.View) item.getParent();
        item.performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The result must be OK and grant read permission on the URI, and reading that URI must
        // give back the file's bytes.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertTrue((Shadows.shadowOf(picker).getResultIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = picker.getContentResolver().openInputStream(Shadows.shadowOf(picker).getResultIntent().getData())) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals text, or null when
     * none does; partial matches don't count.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void directoryPickReturnsTheOpenedFolder() throws Exception {
        File storage = TestStorage.mount(true);
        new File(storage, "Music/Live").mkdirs();
        Prefs.putBoolean("agree_privacy_policy", true);
        // key.pick_dir switches the chooser to folder picking.
        Activity picker = AppStart.start(new Intent(FileApp.instance, FileChooserActivity.class).putExtra("key.pick_dir", true));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Each open enters a folder, so confirming picks the folder currently shown, Music/Live.
        open(dialog, "Music");
        open(dialog, "Live");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // The pick comes back as an absolute path in a string extra, not as a URI.
        assertEquals(new File(storage, "Music/Live").getAbsolutePath(),
                Shadows.shadowOf(picker).getResultIntent().getStringExtra("key.picked_dir"));
    }

    /** Waits for the list to show the folder, then taps it. */
    private static void open(android.app.Dialog dialog, String name) throws InterruptedException {
        // Waits up to 50 rounds of 30 ms for the name; if it never appears, the parent climb below
        // throws on the null view and fails the test.
        for (int i = 0; i < 50 && find(dialog.getWindow().getDecorView(), name) == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        android.view.View item = find(dialog.getWindow().getDecorView(), name);
        while (!(item.getParent() instanceof RecyclerView)) item = (android.view.View) item.getParent();
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts collect at the dialog's decor view.
     */
    private static java.util.List<String> texts(android.app.Dialog dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        // Buttons and the title are TextViews too, so they are collected along with the list
        // entries, in tree order.
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
