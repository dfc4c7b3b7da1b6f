/*
 * Runs a download from a VIEW link against an in-process HTTP server. DownloaderActivity forwards
 * the link to DocumentsActivity with ACTION_DOWNLOAD, whose downloader fragment opens the
 * new-download dialog; the test points it at a temporary folder, confirms, and polls until the
 * file has the body's length. The downloaded row is then selected by its icon, and the selection
 * bar's menu drives details, re-download and delete, each waited for with the idle helper. The
 * server counts body-bearing responses, which tells a re-download apart from the first fetch.
 */
package com.zenvevan.file.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The downloader from a web link: the VIEW link opens the downloader tab of the main
 * screen with the new-download dialog filled in, and confirming it fetches the file from a
 * loopback server into the chosen folder. A tap on the row's icon then selects the download, whose
 * details, re-download and delete run from the selection bar.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void viewLinkOpensTheDialogAndDownloads() throws Exception {
        byte[] body = "linked body".getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the anonymous server increment the count from its own threads
        // while the test reads it.
        int[] gets = {0};
        // Port 0 lets the socket pick a free port, which is read back through getListeningPort.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String range = session.getHeaders().get("range");
                // A Range of the form bytes=N- starts the body at N. For bytes=4-, the substring
                // from index 6 up to the dash is 4, so from is 4. Any other header, or none,
                // starts at 0.
                int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
                // HEAD gets a zero-length body. Otherwise the body is the rest from from: 11 bytes
                // of linked body minus 4 gives 7. Only responses that carry bytes are counted.
                int length = session.getMethod() == Method.HEAD ? 0 : body.length - from;
                if (length > 0) gets[0]++;
                // With a Range header the answer is 206, and Content-Range names the span, e.g.
                // bytes 4-10/11. Without one, the answer is 200 with the whole body.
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
        // 5000 ms is the socket read timeout, and true makes the server's threads daemons.
        server.start(5000, true);
        try {
            Prefs.putBoolean("agree_privacy_policy", true);
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/linked.txt";
            // The link activity only forwards. Its next started activity is the main screen with
            // ACTION_DOWNLOAD, which is then built from that very intent.
            Activity link = Robolectric.buildActivity(DownloaderActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), DownloaderActivity.class)).setup().get();
            Intent forwarded = shadowOf(link).getNextStartedActivity();
            assertEquals(DocumentsActivity.ACTION_DOWNLOAD, forwarded.getAction());
            DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class, forwarded).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            DialogFragment dialog = null;
            DownloaderFragment downloader = null;
            // The dialog is a child of the downloader fragment and is looked up by the tag
            // NewDownloadDialog; if several downloaders exist, the last one found wins.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DownloaderFragment) {
                    downloader = (DownloaderFragment) fragment;
                    dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("NewDownloadDialog");
                }
            }
            assertNotNull(dialog);
            AlertDialog shown = (AlertDialog) dialog.getDialog();
            // The link field comes filled from the VIEW data, while the folder field is replaced
            // with the temporary root so the file lands there.
            assertEquals(url, ((EditText) shown.findViewById(R.id.input_link)).getText().toString());
            ((EditText) shown.findViewById(R.id.input_path)).setText(temp.getRoot().getAbsolutePath());
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            File target = new File(temp.getRoot(), "linked.txt");
            // Polls up to 1000 rounds of main looper work and a 10 ms sleep, about ten seconds,
            // until the file reaches the body's 11 bytes.
            for (int i = 0; i < 1000 && !(target.length() == body.length); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("linked body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

            // The row's icon selects the download; details show it.
            RecyclerView list = downloader.getRecyclerView();
            idle(() -> list.getChildCount() == 1 && findText(list, "linked.txt") != null);
            // Tapping the icon, not the row, selects the download; the row shows the selection as
            // activated.
            list.getChildAt(0).findViewById(android.R.id.icon).performClick();
            idle(() -> list.getChildAt(0).isActivated());
            assertTrue(list.getChildAt(0).isActivated());
            Menu bar = main.actionModeController.toolbar.getMenu();
            // Menu items are run by id through the action mode toolbar's menu, and the details
            // dialog must contain the link.
            bar.performIdentifierAction(R.id.menu_property, 0);
            idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), url));
            ShadowDialog.getLatestDialog().dismiss();

            // Re-download fetches the file again, into room the storage has.
            ShadowStatFs.registerStats(temp.getRoot(), 1024, 1024, 1024);
            list.getChildAt(0).findViewById(android.R.id.icon).performClick();
            // The count is taken before the re-download. A higher count afterwards proves the
            // server sent the body again, since the bytes on disk would match either way.
            int fetched = gets[0];
            bar.performIdentifierAction(R.id.menu_re_download, 0);
            idle(() -> gets[0] > fetched && "linked body".equals(read(target)));
            assertTrue(gets[0] > fetched);
            assertEquals("linked body", read(target));

            // Delete, confirmed, drops the download and its file.
            idle(() -> !list.getChildAt(0).isActivated());
            list.getChildAt(0).findViewById(android.R.id.icon).performClick();
            bar.performIdentifierAction(R.id.menu_delete, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the list is empty. The file's absence then shows that the delete also
            // removed it from disk.
            idle(() -> list.getChildCount() == 0);
            assertEquals(0, list.getChildCount());
            assertFalse(target.exists());
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }

    /**
     * Polls the condition for up to 500 rounds of main looper work and a 10 ms sleep, about five
     * seconds. It returns quietly on timeout, and the callers assert afterwards.
     */
    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be read, e.g. while it is missing, so
     * it can sit inside a polled condition.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * character for character, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
