package app.clean;

import static app.clean.HomeFragmentTest.idle;
import static app.clean.HomeFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.io.File;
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
 * Archives (job 7) from a row's popup menu: "Compress" with a password writes an encrypted zip,
 * and "Extract" on it asks for the password; a wrong one extracts nothing, the right one extracts.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressJobTest {
    private final File root = Environment.getExternalStorageDirectory();

    /** The files named a.txt under the storage, as paths relative to it. */
    private List<String> extracted() throws Exception {
        try (Stream<Path> files = Files.walk(root.toPath())) {
            return files.filter(path -> path.endsWith("a.txt")).map(path -> root.toPath().relativize(path).toString())
                    .sorted().collect(Collectors.toList());
        }
    }

    /** Extracts docs.zip from its row, answering the password prompt with the password. */
    private void extract(DocumentsActivity main, String password) {
        ItemActionsTest.popup(main, "docs.zip", "Extract");
        Dialog setup = ShadowDialog.getLatestDialog();
        ((AlertDialog) setup).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
        idleUntil(() -> zip.isFile() && HomeFragmentTest.findText(main.binding.viewPager, "docs.zip") != null);
        assertTrue(new ZipFile(zip).isEncrypted());

        extract(main, "wrong");
        assertEquals(List.of("docs/a.txt"), extracted());
        extract(main, "secret");
        List<String> found = extracted();
        found.remove("docs/a.txt");
        assertEquals(1, found.size());
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, found.get(0)).toPath())));
        assertFalse(main.isFinishing());
    }
}
