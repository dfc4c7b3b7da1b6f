/*
 * Exercises the main screen's folder list, using files made at chosen sizes in the emulated
 * storage and reading the result as the titles of the rows on screen. list() and rows() read what
 * the resumed folder tab shows. assertRows first idles until the rows match and then asserts, so a
 * slow load fails with the rows actually shown. The category tests mount a fresh storage and wait
 * for the media scan and the file index to flush before they open the Documents category; forget()
 * resets that storage after every test.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.ui.addressbar.PathItemView;

import app.prefs.Prefs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing a folder: the drawer opens the storage root in a folder tab, a tap on a folder
 * row goes into it and the address bar shows it, back returns, and the sort preference reorders
 * the rows. The options menu searches the folder and sets sort, hidden files and grid. The
 * Documents category picker lists one type of documents under the picker's label.
 * The app keeps the first storage folder it sees for the process, so the address-bar test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DirectoryFragmentTest {
    /**
     * Sets the file's length without writing any content, which is enough for the size sort. At
     * 50000 bytes, big.bin is the largest file.
     */
    private static void write(File file, int size) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
    }

    /** The list the current tab shows. */
    private static RecyclerView list(DocumentsActivity activity) {
        RecyclerView list = null;
        // If more than one folder fragment is resumed, the last one in the manager's list wins.
        // The result is null when none is resumed, which rows() treats as no rows.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DirectoryFragment && fragment.isResumed()) {
                list = fragment.getView().findViewById(com.zenvevan.file.manager.R.id.recyclerview);
            }
        }
        return list;
    }

    /** The row names of the list the current tab shows, top to bottom. */
    private static List<String> rows(DocumentsActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        // Only children currently laid out are read, so the names are those on screen. Rows whose
        // title is missing or is not a TextView are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title instanceof TextView) {
                names.add(((TextView) title).getText().toString());
            }
        }
        return names;
    }

    private static void assertRows(DocumentsActivity activity, List<String> expected) {
        // Waiting first lets the load finish; the assertion then reports the mismatch if the wait
        // ran out.
        HomeFragmentTest.idleUntil(() -> expected.equals(rows(activity)));
        assertEquals(expected, rows(activity));
    }

    private static View row(DocumentsActivity activity, String name) {
        View view = findText(activity.binding.viewPager, name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The address bar's crumb of that name in the current tab. */
    private static View crumb(View view, String name) {
        // Depth-first search that returns the first PathItemView whose text equals the name, or
        // null.
        if (view instanceof PathItemView && name.contentEquals(((PathItemView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = crumb(((ViewGroup) view).getChildAt(i), name);
        }
        return found;
    }

    @Test
    public void opensFromTheDrawerGoesIntoAFolderAndSorts() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Sub/Deep").mkdirs();
        write(new File(root, "Sub/inner.txt"), 10);
        write(new File(root, "a.txt"), 10);
        write(new File(root, "big.bin"), 50000);
        DocumentsActivity activity = HomeFragmentTest.mainScreen();

        ListAdapter drawer = activity.binding.rootsList.getAdapter();
        int storage = -1;
        // The storage entry is found by the trimmed text of the drawer item; if several match, the
        // last one is used.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItem(i).toString().trim().equals("Internal storage")) {
                storage = i;
            }
        }
        assertTrue("no storage root in the drawer", storage >= 0);
        // The item click passes the position as both the position and the id, with no view.
        activity.binding.rootsList.performItemClick(null, storage, storage);
        // The default order puts folders first, then files by name.
        assertRows(activity, List.of("Sub", "a.txt", "big.bin"));

        row(activity, "Sub").performClick();
        assertRows(activity, List.of("Deep", "inner.txt"));
        assertTrue(findText(activity.binding.viewPager, "Sub") != null);
        // Back from Sub returns to the root listing.
        activity.onBackPressed();
        assertRows(activity, List.of("Sub", "a.txt", "big.bin"));

        // The address bar's crumbs of "Internal storage > Sub > Deep" open their folders.
        row(activity, "Sub").performClick();
        assertRows(activity, List.of("Deep", "inner.txt"));
        row(activity, "Deep").performClick();
        // Deep is empty, so the list has no rows.
        assertRows(activity, List.of());
        crumb(activity.binding.viewPager, "Sub").performClick();
        assertRows(activity, List.of("Deep", "inner.txt"));
        crumb(activity.binding.viewPager, "Internal storage").performClick();
        assertRows(activity, List.of("Sub", "a.txt", "big.bin"));

        // 2: largest first, folders among the files.
        Prefs.putInt("file_sort_mode", 2);
        // Changing the preference alone reorders the open list. The wait ends once the 50000-byte
        // big.bin leads.
        HomeFragmentTest.idleUntil(() -> "big.bin".equals(rows(activity).get(0)));
        assertEquals("big.bin", rows(activity).get(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedDocumentCategoryListsItsFilesUnderThePickersLabel() throws Exception {
        // A fresh storage is mounted for this test, and its state is also reported as mounted
        // through Environment.
        File root = com.zenvevan.file.manager.TestStorage.mount(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(root, "a.pdf"), 10);
        write(new File(root, "b.txt"), 10);
        // The app's start after consent indexes the storage, which the category lists read.
        DocumentsActivity activity = HomeFragmentTest.mainScreen();
        java.util.concurrent.CountDownLatch indexed = new java.util.concurrent.CountDownLatch(1);
        // The index is read only after the scanner stops. The latch is released when the file
        // store database flushes, and the test waits at most 20 s for it.
        HomeFragmentTest.idleUntil(() -> !media.MediaScanner.instance.running);
        app.scan.FileStoreDatabase.instance.acquire();
        app.scan.FileStoreDatabase.instance.runAfterFlush(indexed::countDown);
        assertTrue(indexed.await(20, java.util.concurrent.TimeUnit.SECONDS));
        // Documents here is the category row on the home tab.
        row(activity, "Documents").performClick();
        HomeFragmentTest.idleUntil(() -> rows(activity).contains("b.txt"));
        assertTrue(rows(activity).contains("a.pdf"));

        String[] labels = {"Documents", "PDF"};
        // Choice 1 picks PDF and narrows the list to .pdf files; choice 0 picks Documents and
        // widens it back. labels is indexed by the choice.
        for (int choice : new int[] {1, 0}) {
            activity.binding.viewPager.findViewById(com.zenvevan.file.manager.R.id.btn_filter).performClick();
            HomeFragmentTest.idle();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()
                    .performItemClick(null, choice, choice);
            // b.txt is listed exactly when all documents are picked, so the wait ends on the right
            // listing for either choice.
            HomeFragmentTest.idleUntil(() -> rows(activity).contains("b.txt") == (choice == 0));
            assertTrue(rows(activity).contains("a.pdf") && (choice == 0 ? rows(activity).contains("b.txt")
                    : rows(activity).stream().allMatch(name -> name.endsWith(".pdf"))));
            // The address bar must show the picker's label for the current choice.
            assertTrue(HomeFragmentTest.findWithin(activity.binding.viewPager, com.zenvevan.file.manager.R.id.addressbar, labels[choice]) != null);
        }
        // The PDF category's internal name must not show as text.
        assertTrue(findText(activity.binding.viewPager, "document_pdf") == null);
    }

    @Test
    public void pickedDocumentCategoryAlsoListsItsFilesWithHiddenFilesShown() throws Exception {
        File root = com.zenvevan.file.manager.TestStorage.mount(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(root, "a.pdf"), 10);
        DocumentsActivity activity = HomeFragmentTest.mainScreen();
        java.util.concurrent.CountDownLatch indexed = new java.util.concurrent.CountDownLatch(1);
        HomeFragmentTest.idleUntil(() -> !media.MediaScanner.instance.running);
        app.scan.FileStoreDatabase.instance.acquire();
        app.scan.FileStoreDatabase.instance.runAfterFlush(indexed::countDown);
        assertTrue(indexed.await(20, java.util.concurrent.TimeUnit.SECONDS));
        // Showing hidden files must not take the category's files out of the list.
        Prefs.putBoolean("file_hidden", true);
        row(activity, "Documents").performClick();
        HomeFragmentTest.idleUntil(() -> rows(activity).contains("a.pdf"));
        assertTrue(rows(activity).toString(), rows(activity).contains("a.pdf"));
    }

    /** The options menu of the screen's action bar, as the user opens it. */
    private static Menu menu(DocumentsActivity activity) {
        // The support toolbar under the action-bar id holds the options menu.
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void searchListsMatchesAndClosingReturnsToTheFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Sub").mkdirs();
        write(new File(root, "report.txt"), 10);
        write(new File(root, "Sub/inner_report.txt"), 10);
        write(new File(root, "notes.txt"), 10);
        DocumentsActivity activity = HomeFragmentTest.mainScreen();
        activity.openRoot(activity.roots.primaryRoot);
        assertRows(activity, List.of("Sub", "notes.txt", "report.txt"));

        MenuItem search = menu(activity).findItem(com.zenvevan.file.manager.R.id.menu_search);
        // Expanding the search item and submitting a query searches the folder and its subfolders;
        // inner_report.txt in Sub is among the matches.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("report", true);
        assertRows(activity, List.of("inner_report.txt", "report.txt"));
        ((SearchView) search.getActionView()).setQuery("nomatch", true);
        // A query with no match shows the empty state.
        assertRows(activity, List.of());
        assertTrue(findText(activity.binding.viewPager, "Empty").isShown());
        // Collapsing the search brings back the folder listing.
        search.collapseActionView();
        assertRows(activity, List.of("Sub", "notes.txt", "report.txt"));
    }

    @Test
    public void viewMenuSortsShowsGridAndHiddenFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "a.txt"), 10);
        write(new File(root, "big.bin"), 50000);
        write(new File(root, ".secret"), 10);
        DocumentsActivity activity = HomeFragmentTest.mainScreen();
        activity.openRoot(activity.roots.primaryRoot);
        // .secret is hidden by default.
        assertRows(activity, List.of("a.txt", "big.bin"));

        menu(activity).performIdentifierAction(com.zenvevan.file.manager.R.id.menu_sort_size, 0);
        // Sorting by size puts the 50000-byte big.bin before a.txt.
        assertRows(activity, List.of("big.bin", "a.txt"));
        menu(activity).performIdentifierAction(com.zenvevan.file.manager.R.id.menu_show_hidden, 0);
        // With hidden files shown, .secret joins the list. It and a.txt are both 10 bytes, and
        // .secret comes first.
        assertRows(activity, List.of("big.bin", ".secret", "a.txt"));
        menu(activity).performIdentifierAction(com.zenvevan.file.manager.R.id.menu_view_grid, 0);
        HomeFragmentTest.idle();
        // Grid view is recognised by the list's grid layout having more than one column.
        assertTrue(((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount() > 1);
    }

    @After
    public void forget() {
        // Resets the storage mounted by the category tests, so the next test starts without it.
        com.zenvevan.file.manager.TestStorage.reset();
    }
}
