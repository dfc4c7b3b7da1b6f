/*
 * Writes the three ASCII bytes "abc" to a temporary file, passes it in a DocumentInfo as the
 * dialog's "extra_doc" argument, shows the dialog on a bare activity and waits until both digests
 * of those bytes are in.
 */
package app.clean;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import model.DocumentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** A file's properties: the checksum dialog shows the MD5 and SHA-1 of the document's bytes. */
@RunWith(RobolectricTestRunner.class)
public class CheckSumDialogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsDigestsOfTheDocument() throws Exception {
        File file = temp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        DocumentInfo doc = new DocumentInfo();
        // Only derivedUri is set, pointing at the temporary file through a file: URI.
        doc.derivedUri = Uri.fromFile(file);
        Bundle args = new Bundle();
        args.putParcelable("extra_doc", doc);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CheckSumDialog dialog = new CheckSumDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "checksum");
        // The digests arrive after the dialog is shown. Up to 200 rounds of idling the main looper
        // plus a 10 ms sleep give about 2 s of real time, and the loop stops as soon as sha1Result
        // is filled.
        for (int i = 0; i < 200 && dialog.sha1Result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // These are the standard MD5 and SHA-1 digests of "abc". MD5 is read from the field and
        // SHA-1 from the text view, so the shown text is checked too.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", dialog.md5Result);
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", dialog.sha1Text.getText().toString());
    }
}
