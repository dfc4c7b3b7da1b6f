/*
 * Drives the compress, browse and extract steps for a password-protected zip through the main
 * screen's popup menus and password prompts, using real files under the emulated storage.
 * extracted() is the measure of extraction: it lists every a.txt under the storage, so a
 * successful extract shows as one entry more than the source docs/a.txt. browse() and extract()
 * each fill the password prompt and then idle, so the test checks results right after calling
 * them.
 */
package app.clean;

import static app.clean.HomeFragmentTest.idle;
import static app.clean.HomeFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Archives from a row's popup menu: "Compress" with a password writes an encrypted zip,
 * listed as "docs.zip*". Tapping it, and "Extract" on it, ask for the password; a wrong one lists
 * and extracts nothing, the right one lists the entries (whose file opens) and extracts.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressJobTest {
    private final File root = Environment.getExternalStorageDirectory();

    /** The files named a.txt under the storage, as paths relative to it. */
    private List<String> extracted() throws Exception {
        try (Stream<Path> files = Files.walk(root.toPath())) {
            // Path.endsWith compares whole name elements, so only files named exactly a.txt match,
            // not names such as data.txt. Sorting keeps the order stable for the list comparison.
            return files.filter(path -> path.endsWith("a.txt")).map(path -> root.toPath().relativize(path).toString())
                    .sorted().collect(Collectors.toList());
        }
    }

    /** Taps the row of docs.zip and answers the password prompt with the password. */
    private void browse(DocumentsActivity main, String password) {
        // The star after the name is how the row of the encrypted archive reads. Tapping it opens
        // the archive, and the password prompt comes before any listing.
        OpenFileTest.rowOf(HomeFragmentTest.findText(main.binding.viewPager, "docs.zip*")).performClick();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt is recognised by its "Password" text before the field is filled.
        assertNotNull(HomeFragmentTest.findText(prompt.getWindow().getDecorView(), "Password"));
        ((EditText) prompt.findViewById(R.id.password_input)).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Extracts docs.zip from its row, answering the password prompt with the password. */
    private void extract(DocumentsActivity main, String password) {
        ItemActionsTest.popup(main, "docs.zip*", "Extract");
        Dialog setup = ShadowDialog.getLatestDialog();
        ((AlertDialog) setup).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The extract's setup dialog comes first. The password prompt is whichever dialog replaces
        // it as the latest one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != setup);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password_input)).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void zipWithPasswordIsEncryptedAndExtractsWithThatPassword() throws Exception {
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "alpha".getBytes());
        DocumentsActivity main = HomeFragmentTest.mainScreen();
        main.openRoot(main.roots.primaryRoot);
        idle();

        ItemActionsTest.popup(main, "docs", "Compress");
        AlertDialog setup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) setup.findViewById(R.id.password_input)).setText("secret");
        setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File zip = new File(root, "docs.zip");
        // The zip file can exist before the list refreshes, so both the file and its starred row
        // are waited for.
        idleUntil(() -> zip.isFile() && HomeFragmentTest.findText(main.binding.viewPager, "docs.zip*") != null);
        // zip4j reads the archive's headers to confirm that the password was applied.
        assertTrue(new ZipFile(zip).isEncrypted());

        browse(main, "wrong");
        // With the wrong password no entry of the archive is listed, so no "docs" row shows.
        assertNull(HomeFragmentTest.findText(main.binding.viewPager, "docs"));
        // Back leaves the failed archive view so the docs.zip row can be tapped again.
        main.onBackPressed();
        idle();
        browse(main, "secret");
        OpenFileTest.rowOf(HomeFragmentTest.findText(main.binding.viewPager, "docs")).performClick();
        idle();
        OpenFileTest.rowOf(HomeFragmentTest.findText(main.binding.viewPager, "a.txt")).performClick();
        idle();
        // The viewer's start is wrapped: the intent that opens the entry travels as the
        // "key_starter" extra of the activity that was started.
        Intent viewer = shadowOf(main).getNextStartedActivity().getParcelableExtra("key_starter");
        // The entry's document id is the archive's id, then a NUL character, then the entry's path
        // inside the archive.
        assertEquals("primary:docs.zip\0docs/a.txt", documents.DocumentUris.getDocumentId(viewer.getData()));
        try (InputStream in = main.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("alpha", new String(in.readAllBytes()));
        }
        // Two backs leave the archive's docs folder and then the archive, returning to the storage
        // root where docs.zip's row is.
        main.onBackPressed();
        main.onBackPressed();
        idle();

        extract(main, "wrong");
        // A wrong password extracts nothing: the only a.txt is still the source.
        assertEquals(List.of("docs/a.txt"), extracted());
        extract(main, "secret");
        List<String> found = extracted();
        // The extract's target folder is not assumed. Whatever single other a.txt appeared must
        // hold the source's contents.
        found.remove("docs/a.txt");
        assertEquals(1, found.size());
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, found.get(0)).toPath())));
        assertFalse(main.isFinishing());
    }
}
