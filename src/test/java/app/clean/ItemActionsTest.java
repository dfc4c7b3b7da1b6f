/*
 * Drives a folder tab of the main screen under Robolectric through its row actions, writing real
 * files into the emulated external storage root and then checking both the file system and the
 * visible list. Each test builds the screen with HomeFragmentTest.mainScreen and opens the primary
 * root, and must call idle after each click so posted work and dialogs settle before the next
 * lookup. The row helper climbs from a visible title to the RecyclerView child that owns it, and
 * popup clicks that row's menu button and picks an entry by its label. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each step relies on the dialog it just opened being the latest.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static app.clean.HomeFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import documents.DocumentUris;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Item actions from a row's popup menu in a folder tab: rename asks for the new name and
 * renames the file; delete asks for confirmation and removes it; share hands the document to a
 * chooser; bookmark adds it to the app's bookmarks; pin to top moves it to the top of the list.
 * A long press and an icon tap select two rows, whose copy-then-paste and deletion run from the
 * selection bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {
    /**
     * Starts from the first view in the view pager that shows the name and walks up the parents
     * until the next parent is a RecyclerView, so the result is the list item itself; if the name
     * is not shown, findText gives null and the loop throws a NullPointerException.
     */
    private static View row(DocumentsActivity main, String name) {
        View row = findText(main.binding.viewPager, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Opens the row's popup menu and clicks the entry whose adapter item, turned to a string,
     * equals the label exactly; it fails with an AssertionError naming the label when no entry
     * matches.
     */
    static void popup(DocumentsActivity main, String name, String label) {
        row(main, name).findViewById(R.id.button_popup).performClick();
        idle();
        // The popup is a window of its own; its list holds the items.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        // Takes the last window the shadow window manager holds, because the popup just opened is
        // the newest one; an earlier window could hold a different list.
        ListView list = findList(windows.get(windows.size() - 1));
        assertNotNull("no popup", list);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A null view is passed, yet the list's item click listener still gets the
                // position and id, which is how the menu entry is chosen.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError(label + " is not in the popup");
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its children in order; once one is found, the null check skips the remaining
     * children, and null means there is none.
     */
    private static ListView findList(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = found != null ? found : findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void renameAndDeleteFromTheRowMenu() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "draft.txt").toPath(), "text".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        popup(main, "draft.txt", "Rename");
        // Rename shows an AlertDialog whose R.id.input field takes the new name, and its positive
        // button applies it.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.input);
        input.setText("final.txt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Checks the rename on disk both ways and in the list, so a copy that left draft.txt
        // behind would fail.
        assertTrue(new File(root, "final.txt").isFile());
        assertFalse(new File(root, "draft.txt").exists());
        assertNotNull(findText(main.binding.viewPager, "final.txt"));

        // Delete opens a confirmation, and only its positive button removes the file.
        popup(main, "final.txt", "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "final.txt").exists());
        // findText returns null once the row is gone from the refreshed list.
        assertEquals(null, findText(main.binding.viewPager, "final.txt"));
    }

    @Test
    public void shareBookmarkAndPinFromTheRowMenu() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "a.txt").toPath(), "text".getBytes());
        new File(root, "zoo").mkdirs();
        new File(root, "Ant").mkdirs();
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        // The system's share sheet, which the device has.
        ComponentName sheet = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(sheet);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(sheet, filter);
        popup(main, "a.txt", "Share");
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; its stream URI
        // carries the document id, which for a.txt at the root is primary:a.txt.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("primary:a.txt", DocumentUris.getDocumentId((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));

        popup(main, "zoo", "Bookmarks");
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        // The bookmark is checked in the provider's bookmarks table by document id, and exactly
        // one row must match.
        try (Cursor cursor = main.getContentResolver().query(ExplorerProvider.bookmarksUri(), null, "document_id = ?",
                new String[] {"primary:zoo"}, null)) {
            assertEquals(1, cursor.getCount());
        }

        // A pinned folder goes to the top of its folder's list; unpinned, it goes back.
        RecyclerView list = (RecyclerView) row(main, "zoo").getParent();
        // Ant must be first before pinning, so zoo reaching the top can only come from the pin.
        assertEquals("Ant", firstRow(list));
        popup(main, "zoo", "Pin to top");
        // The list reloads after the pin, so the test idles until zoo is first instead of checking
        // at once.
        HomeFragmentTest.idleUntil(() -> "zoo".equals(firstRow(list)));
        assertEquals("zoo", firstRow(list));
        popup(main, "zoo", "Unpin");
        HomeFragmentTest.idleUntil(() -> "Ant".equals(firstRow(list)));
        assertEquals("Ant", firstRow(list));
    }

    @Test
    public void selectionBarDeletesTwoFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(root, "b.txt").toPath(), "beta".getBytes());
        new File(root, "Dest").mkdirs();
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        // A long press selects a row, a tap on another row's icon adds it; the bar acts on both.
        row(main, "a.txt").performLongClick();
        // The icon click adds b.txt to the selection begun by the long press, which gives the
        // title 2 selected.
        row(main, "b.txt").findViewById(android.R.id.icon).performClick();
        idle();
        assertEquals("2 selected", String.valueOf(main.actionModeController.actionModeContainer.toolbar.getTitle()));
        // Copy (shown as the storage root is editable), then paste in Dest; the copies are then deleted.
        assertTrue(main.actionModeController.toolbar.getMenu().findItem(R.id.menu_copy).isVisible());
        // performIdentifierAction runs the copy item's handler as a tap would, after which copy
        // waits for a target folder.
        main.actionModeController.toolbar.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        // A plain click on Dest opens that folder, where the MoveFragment's paste button drops the
        // copies.
        row(main, "Dest").performClick();
        idle();
        ((MoveFragment) main.getSupportFragmentManager().findFragmentByTag("MoveFragment")).pasteButton.performClick();
        // Waits for both the file on disk and its row in the now open Dest listing, because the
        // copy finishes later than the click.
        HomeFragmentTest.idleUntil(() -> new File(root, "Dest/b.txt").isFile()
                && findText(main.binding.viewPager, "b.txt") != null);
        assertTrue(new File(root, "Dest/a.txt").isFile() && new File(root, "Dest/b.txt").isFile());
        // These rows are the copies shown in Dest, so this second selection targets Dest/a.txt and
        // Dest/b.txt.
        row(main, "a.txt").performLongClick();
        row(main, "b.txt").findViewById(android.R.id.icon).performClick();
        idle();
        assertTrue(main.actionModeController.toolbar.getMenu().findItem(R.id.menu_delete).isVisible());
        main.actionModeController.toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeFragmentTest.idleUntil(() -> !new File(root, "Dest/a.txt").exists()
                && !new File(root, "Dest/b.txt").exists());
        assertFalse(new File(root, "Dest/a.txt").exists() || new File(root, "Dest/b.txt").exists());
        // Finishing the delete also closes the selection bar.
        assertFalse(main.actionModeController.active);
    }

    /**
     * Reads the title of the first attached child, which is the top row only while the list is
     * scrolled to its start.
     */
    private static String firstRow(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(android.R.id.title)).getText().toString();
    }
}
