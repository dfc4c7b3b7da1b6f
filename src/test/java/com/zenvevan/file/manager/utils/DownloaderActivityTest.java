package com.zenvevan.file.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.clean.DownloaderFragment;
import app.prefs.Prefs;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloader (job 16) from a web link: the VIEW link opens the downloader tab of the main
 * screen with the new-download dialog filled in, and confirming it fetches the file from a
 * loopback server into the chosen folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void viewLinkOpensTheDialogAndDownloads() throws Exception {
        byte[] body = "linked body".getBytes(StandardCharsets.UTF_8);
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String range = session.getHeaders().get("range");
                int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
                int length = session.getMethod() == Method.HEAD ? 0 : body.length - from;
                Response response = newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT,
                        "text/plain", new ByteArrayInputStream(body, from, length), length);
                if (range != null) response.addHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                return response;
            }

            @Override
            protected boolean useGzipWhenAccepted(Response response) {
                return false;
            }
        };
        server.start(5000, true);
        try {
            Prefs.putBoolean("agree_privacy_policy", true);
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/linked.txt";
            Activity link = Robolectric.buildActivity(DownloaderActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), DownloaderActivity.class)).setup().get();
            Intent forwarded = shadowOf(link).getNextStartedActivity();
            assertEquals(DocumentsActivity.ACTION_DOWNLOAD, forwarded.getAction());
            DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class, forwarded).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            DialogFragment dialog = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DownloaderFragment) {
                    dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("NewDownloadDialog");
                }
            }
            assertNotNull(dialog);
            AlertDialog shown = (AlertDialog) dialog.getDialog();
            assertEquals(url, ((EditText) shown.findViewById(R.id.input_link)).getText().toString());
            ((EditText) shown.findViewById(R.id.input_path)).setText(temp.getRoot().getAbsolutePath());
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            File target = new File(temp.getRoot(), "linked.txt");
            for (int i = 0; i < 1000 && !(target.length() == body.length); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("linked body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }
}
