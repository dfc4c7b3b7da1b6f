/*
 * Drives the storage permission flow end to end. The test storage is first mounted without access,
 * a screen is started, the permission dialog is found by its text and its buttons are clicked. A
 * grant is traced to the intent that opens the system settings screen. The storage is then
 * remounted with access, and the activity is handed a result for that intent as if the user had
 * come back. The listing shows up later, so each test polls with short sleeps and main-looper
 * idles until the expected entry appears.
 */
package app.storage.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.TestStorage;
import com.zenvevan.file.manager.picker.FileChooserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.prefs.Prefs;

/**
 * The storage permission flow, as the picker meets it: without all-files access a dialog
 * asks for it; Grant opens the system's all-files-access screen for this app, and coming back with
 * the access granted lists the folder; Cancel closes the picker. The main screen asks the same
 * after the consent, and lists the storage on its home tab once the access is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionJobTest {
    /**
     * Undoes the test storage mounted by each test, so the next test starts without it.
     */
    @After
    public void forget() {
        TestStorage.reset();
    }

    @Test
    public void grantOpensSystemScreenAndListsAfterReturn() throws Exception {
        // Mounted without all-files access so that opening the picker brings up the permission
        // dialog; the returned folder is where the entry to be listed is created.
        File storage = TestStorage.mount(false);
        new File(storage, "Pictures").mkdir();
        Activity picker = startPicker();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "This feature needs permission to access storage."));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent system = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", system.getAction());
        assertEquals("package:com.zenvevan.file.manager", system.getDataString());

        // Access is switched on before the result arrives, as it would be after the user granted
        // it on the system screen.
        TestStorage.mount(true);
        Shadows.shadowOf(picker).receiveResult(system, Activity.RESULT_OK, null);
        boolean listed = false;
        // Waits up to 50 rounds of 30 ms, about 1.5 s, idling the main looper each round so work
        // posted back to it can run. The listing is shown in a dialog, so every shown dialog is
        // searched for the folder name.
        for (int i = 0; i < 50 && !listed; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                listed |= dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "Pictures");
            }
        }
        assertTrue(listed);
        // A grant keeps the picker open, unlike Cancel in the last test.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void mainScreenAsksAfterConsentAndListsStorageAfterGrant() throws Exception {
        TestStorage.mount(false);
        // Consent is recorded up front, so the main screen reaches the permission question once
        // the splash returns.
        Prefs.putBoolean("agree_privacy_policy", true);
        Activity main = AppStart.launch();
        // The main screen starts a splash for a result; answering it with RESULT_OK completes that
        // step, after which the permission dialog appears.
        Intent splash = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(splash, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "This feature needs permission to access storage."));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent system = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", system.getAction());

        TestStorage.mount(true);
        Shadows.shadowOf(main).receiveResult(system, Activity.RESULT_OK, null);
        boolean listed = false;
        // Same wait as in the picker test, but here the storage root appears on the main window
        // rather than in a dialog.
        for (int i = 0; i < 50 && !listed; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            listed = shows(main.getWindow().getDecorView(), "Internal storage");
        }
        assertTrue(listed);
    }

    @Test
    public void cancelClosesThePicker() throws Exception {
        TestStorage.mount(false);
        Activity picker = startPicker();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking Cancel in the permission dialog must finish the picker activity.
        assertTrue(picker.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     * contentEquals compares against any CharSequence, so styled text matches too, and a null view
     * simply yields false.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Records the privacy consent, then starts the picker activity with a GET_CONTENT intent for
     * any type.
     */
    private static Activity startPicker() {
        Prefs.putBoolean("agree_privacy_policy", true);
        return AppStart.start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .setClassName(FileApp.instance, FileChooserActivity.class.getName()));
    }
}
