/*
 * Opens the storage root in a folder tab, then goes through the create button, its actions panel
 * and the name dialog. It waits until the new folder's row shows, then checks the folder both on
 * disk and in the list.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static app.clean.HomeFragmentTest.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a folder from the create button of a folder tab: the button opens its actions,
 * "Create folder" asks for a name, and the new folder is made and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFolderTest {
    @Test
    public void createButtonMakesAFolder() {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs makes sure the storage root exists before the screen lists it.
        root.mkdirs();
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        main.findViewById(R.id.fab).performClick();
        idle();
        // The action is found by its text inside the actions panel, using the app's own string
        // resource for the label.
        findText(main.findViewById(R.id.fab_actions), main.getString(R.string.action_create_folder)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Projects");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The folder is created after the dialog closes, so the row is waited for.
        HomeFragmentTest.idleUntil(() -> findText(main.binding.viewPager, "Projects") != null);
        assertTrue(new File(root, "Projects").isDirectory());
        assertNotNull(findText(main.binding.viewPager, "Projects"));
    }
}
