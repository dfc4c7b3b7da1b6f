/*
 * Runs the cloud drive flows against CloudReplacementServer. Before each test it starts on a free
 * port over a temporary folder that serves as the drive's contents, and its address goes out
 * through the cloud.replacement system property. Tests work through the main activity
 * (openCloudStorage, signIn) and through the content resolver with the provider's authority,
 * comparing results with the files in the folder. Helpers idle the main looper in fixed rounds
 * with short real sleeps, because loads run on background threads, and walk view trees to find or
 * count texts. The last test stores an account in the connections table and drives the sign-in
 * screen's web view directly.
 */
package com.zenvevan.file.manager.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.PathNotExistsException;
import app.clean.DirectoryFragment;
import app.prefs.Prefs;

import baidu.netdisk.BaiduNetDisk;
import baidu.netdisk.NeverCancelled;

import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFileSystems;
import cloud.valvovik.cache.CloudFsClient;
import cloud.valvovik.cache.CloudUser;
import cloud.valvovik.cache.UploadResult;

import cloudreplacement.CloudReplacementServer;

import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.CloudStorageProvider;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import documents.DocumentUris;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud drives: the sign-in screen opens the drive's authorization page and closes on a
 * refused sign-in, and a stored account is listed under the cloud storage root. With the local
 * replacement of the services (stubs/cloudreplacement) each drive signs in, browses, edits, reads
 * and takes a copied file.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFsSignInActivityTest {
    /**
     * Authority of the cloud storage provider. Its document ids are an account id, a colon and a
     * path, as built in the tests below.
     */
    private static final String AUTHORITY = "com.zenvevan.file.manager.cloudstorage.documents";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private CloudReplacementServer server;
    /**
     * The temporary folder the server exposes as every drive's files, so tests check changes by
     * looking at real files.
     */
    private File drive;

    @Before
    public void startReplacement() throws Exception {
        // The fixture tree is Docs/c.txt, a.txt and b.txt; runDrive expects exactly this listing.
        drive = temp.newFolder("drive");
        new File(drive, "Docs").mkdir();
        Files.write(new File(drive, "Docs/c.txt").toPath(), "gamma".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(drive, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(drive, "b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick any free port, which getListeningPort reads back below.
        server = new CloudReplacementServer(0, drive);
        server.start();
        // Set only after start(), when the listening port is known.
        System.setProperty("cloud.replacement", "127.0.0.1:" + server.getListeningPort());
    }

    @After
    public void stopReplacement() {
        // Removed so the property does not outlive this test's server.
        System.clearProperty("cloud.replacement");
        server.stop();
    }

    @Test
    public void oneDriveAgainstTheReplacement() throws Exception {
        // The last argument tells runDrive how a missing folder must behave: false expects an
        // empty listing, true expects PathNotExistsException.
        runDrive("OneDrive", "OneDrive", "https://login.microsoftonline.com/common/oauth2/nativeclient", false);
    }

    @Test
    public void dropboxAgainstTheReplacement() throws Exception {
        // This drive signs in through the browser and a deep link, the first branch in signIn.
        runDrive("Dropbox", "Dropbox", "bdfm-db-your-app-key://login_result", true);
    }

    @Test
    public void baiduNetDiskAgainstTheReplacement() throws Exception {
        runDrive("Baidu_NetDisk", "Baidu NetDisk", "https://localhost/redirect/baidu_netdisk", true);
    }

    @Test
    public void dropboxDeletesAFileOpenedWithoutItsFolder() throws Exception {
        new File(drive, "Notes").mkdir();
        Files.write(new File(drive, "Notes/d.txt").toPath(), "delta".getBytes(StandardCharsets.UTF_8));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        signIn(openCloudStorage(), "Dropbox", "Dropbox", "bdfm-db-your-app-key://login_result");
        // Drives keep their accounts for the whole process, so the first listed account is the one
        // used.
        CloudUser user = (CloudUser) CloudFileSystems.getFileSystem("Dropbox").listUsers().get(0);
        // Opened by its id, as a recent file is, so its folder is never listed.
        Uri file = DocumentsContract.buildDocumentUri(AUTHORITY, CloudStorageProvider.accountId(user) + ":/Notes/d.txt");
        // The row must be found by id alone, before the delete, with the Notes folder never
        // listed.
        try (Cursor row = resolver.query(file, null, null, null, null)) {
            assertTrue(row.moveToFirst());
        }
        assertTrue(DocumentUris.deleteDocument(resolver, file));
        // Deleting through the provider removes the real file from the drive folder.
        assertFalse(new File(drive, "Notes/d.txt").exists());
    }

    @Test
    public void theOpenCloudStorageTabFollowsSignInsAndRemovals() throws Exception {
        DocumentsActivity main = openCloudStorage();
        // The drives keep the accounts of the tests before for the process.
        for (CloudFileSystem fileSystem : CloudFileSystems.registry.values()) {
            for (Object user : fileSystem.listUsers()) fileSystem.logOut((CloudUser) user);
        }
        idle();
        // After every account is logged out, the open tab must show no account rows.
        assertEquals(0, accountRows(main));
        signIn(main, "OneDrive", "OneDrive", "https://login.microsoftonline.com/common/oauth2/nativeclient");
        assertEquals(1, accountRows(main));
        signIn(main, "Dropbox", "Dropbox", "bdfm-db-your-app-key://login_result");
        assertEquals(2, accountRows(main));
        signIn(main, "Baidu_NetDisk", "Baidu NetDisk", "https://localhost/redirect/baidu_netdisk");
        assertEquals(3, accountRows(main));

        CloudUser dropbox = (CloudUser) CloudFileSystems.getFileSystem("Dropbox").listUsers().get(0);
        // The document id made of the account id and ":/" is the account's root. Deleting it
        // removes the account, which leaves one row fewer.
        assertTrue(DocumentUris.deleteDocument(main.getContentResolver(),
                DocumentsContract.buildDocumentUri(AUTHORITY, CloudStorageProvider.accountId(dropbox) + ":/")));
        idle();
        assertEquals(2, accountRows(main));
        assertTrue("removing the account leaves the drive", new File(drive, "a.txt").isFile());
    }

    /** Starts the app past the privacy consent and opens Cloud storage, as the drawer does. */
    private static DocumentsActivity openCloudStorage() throws Exception {
        // commit() stores the consent synchronously, before the post-consent init reads it.
        Prefs.prefs.edit().putBoolean("agree_privacy_policy", true).commit();
        FileApp.instance.initAfterPrivacyAgreed();
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        idle();
        // Opens the cloud root the same way a drawer entry would, then idles so the tab loads.
        main.openRoot(main.roots.getCloudRoot());
        idle();
        return main;
    }

    /** Signs in (see signIn), then works in the listed account through the cloud storage provider, as the folder screens do. */
    private void runDrive(String fileSystem, String action, String redirectUrl, boolean missingThrows) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        signIn(openCloudStorage(), fileSystem, action, redirectUrl);
        // Stays null when no listed id starts with the drive name and "@", which the assertNotNull
        // reports.
        String account = null;
        try (Cursor roots = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "root"), null, null, null, null)) {
            while (roots.moveToNext()) {
                // Account ids begin with the drive's name and "@", so each drive's account is
                // picked out by that prefix.
                if (roots.getString(roots.getColumnIndex("document_id")).startsWith(fileSystem + "@")) {
                    account = roots.getString(roots.getColumnIndex("document_id"));
                    assertEquals(CloudReplacementServer.ACCOUNT_NAME, roots.getString(roots.getColumnIndex("_display_name")));
                }
            }
        }
        assertNotNull("the account is not listed", account);
        // LinkedHashMap keeps the cursor's order, so this checks the provider's listing order as
        // well as its names.
        assertEquals(List.of("Docs", "a.txt", "b.txt"), new ArrayList<>(children(resolver, account).keySet()));
        // The account id ends in ":/", so appending "Docs" addresses that subfolder.
        assertEquals(List.of("c.txt"), new ArrayList<>(children(resolver, account + "Docs").keySet()));

        // Creating through the provider must make a real folder in the drive folder; it is then
        // renamed and deleted, each step checked on disk.
        Uri folder = DocumentUris.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, account),
                DocumentsContract.Document.MIME_TYPE_DIR, "Made");
        assertTrue(new File(drive, "Made").isDirectory());
        Uri renamed = DocumentUris.renameDocument(resolver, folder, "Renamed");
        assertTrue(new File(drive, "Renamed").isDirectory());
        assertTrue(DocumentUris.deleteDocument(resolver, renamed));
        assertFalse(new File(drive, "Renamed").exists());

        // The file's id is taken from the listing, not built by hand.
        Uri fileA = DocumentsContract.buildDocumentUri(AUTHORITY, children(resolver, account).get("a.txt"));
        try (InputStream in = resolver.openInputStream(fileA)) {
            // Waits after opening and before reading, so the provider's copy thread has finished
            // writing the whole file.
            awaitTransfers();
            assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Copying a local file in: the provider makes the document and the bytes go to the drive's
        // upload stream. Robolectric's pipes are plain files, so the provider's write pipe would
        // end before the copy writes; the drive's stream that it hands on to is written directly.
        File local = temp.newFile("local.txt");
        Files.write(local.toPath(), "copied in".getBytes(StandardCharsets.UTF_8));
        byte[] data = Files.readAllBytes(local.toPath());
        // This only creates the document; its bytes are written directly to the drive's upload
        // stream below.
        DocumentUris.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, account), "text/plain", "local.txt");
        CloudUser user = (CloudUser) CloudFileSystems.getFileSystem(fileSystem).listUsers().get(0);
        OutputStream out;
        // A CloudFsClient uploads in two steps: preCreate returns an upload id and a block list,
        // which openUploadStream then needs.
        if (user.getFileSystem() instanceof CloudFsClient) {
            CloudFsClient client = (CloudFsClient) user.getFileSystem();
            UploadResult upload = client.preCreate(user, "/local.txt", new ByteArrayInputStream(data), data.length, new NeverCancelled());
            out = client.openUploadStream(user, "/local.txt", data.length, upload.uploadId, upload.blockList);
        } else {
            out = user.getFileSystem().openOutputStream(user, "/local.txt", data.length);
        }
        // Closing the stream ends the upload.
        try (OutputStream closing = out) {
            closing.write(data);
        }
        File copied = new File(drive, "local.txt");
        // Polls up to 100 × 50 ms, 5 s in all, until the server has stored the file at its full
        // length.
        for (int i = 0; i < 100 && !(copied.isFile() && copied.length() == data.length); i++) Thread.sleep(50);
        assertEquals("copied in", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));

        // Keeps the account id before the first colon and appends ":/Missing", a path not on the
        // drive.
        String missing = account.substring(0, account.indexOf(':')) + ":/Missing";
        // Exactly one outcome must hold, chosen by missingThrows: an empty listing, or
        // PathNotExistsException.
        try {
            assertTrue(children(resolver, missing).isEmpty());
            assertFalse("a missing folder must be reported", missingThrows);
        } catch (PathNotExistsException e) {
            assertTrue(missingThrows);
        }
    }

    /**
     * Signs in from the cloud storage root's add button: the drive's page (a sign-in screen, or the
     * browser for Dropbox) ends at its redirect URL with a code.
     */
    private static void signIn(DocumentsActivity main, String fileSystem, String action, String redirectUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The add button opens the list of drive actions; the drive's entry is then clicked by its
        // label.
        main.findViewById(R.id.fab).performClick();
        idle();
        findText(main.findViewById(R.id.fab_actions), action).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity signIn;
        // No component means an implicit VIEW intent to the browser, which must carry the drive's
        // authorization URL.
        if (started.getComponent() == null) {
            // Dropbox's page opens in the browser, whose redirect comes back as a deep link.
            assertEquals(CloudFileSystems.getFileSystem(fileSystem).getAuthUrl(), started.getDataString());
            // The redirect URL gets a code parameter, as the drive's page hands back after a
            // granted sign-in.
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl + "?code=granted"));
            // resolveActivity finds the app activity that handles this redirect. Its class is set
            // explicitly because AppStart.start needs a component.
            ActivityInfo target = app.getPackageManager().resolveActivity(redirect, 0).activityInfo;
            signIn = AppStart.start(redirect.setClassName(target.packageName, target.name));
        } else {
            CloudFsSignInActivity page = Robolectric.buildActivity(CloudFsSignInActivity.class, started).setup().get();
            // The screen's web view client is told a page started at the redirect URL, as happens
            // when the drive's page redirects after a sign-in.
            shadowOf(page.binding.webView).getWebViewClient().onPageStarted(page.binding.webView, redirectUrl + "?code=granted", null);
            signIn = page;
        }
        // Up to 5 idle rounds, about 10 s of looper time, for the sign-in screen to finish.
        for (int i = 0; i < 5 && !signIn.isFinishing(); i++) idle();
        // A success toast naming the server's account is the proof that the sign-in went through.
        assertEquals("Signed in as " + CloudReplacementServer.ACCOUNT_NAME, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper while background loads and tasks go on, for about two seconds. */
    private static void idle() throws InterruptedException {
        // 20 rounds of 100 ms of looper time make 2 s, with 20 ms real sleeps so background
        // threads can move on.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The account rows ("Replacement user") the open folder tab shows. */
    private static int accountRows(DocumentsActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a resumed DirectoryFragment counts, which is the tab on screen; -1 means none
            // is resumed.
            if (fragment instanceof DirectoryFragment && fragment.isResumed()) {
                return countText(fragment.getView(), CloudReplacementServer.ACCOUNT_NAME);
            }
        }
        return -1;
    }

    private static int countText(View view, String text) {
        // contentEquals compares the CharSequence directly, so only exact, whole-text matches
        // count.
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) count += countText(((ViewGroup) view).getChildAt(i), text);
        return count;
    }

    /** Robolectric's pipes are plain files: what the provider's copying thread writes is whole once it ends. */
    private static void awaitTransfers() throws InterruptedException {
        // Waits up to 100 × 50 ms, 5 s in all, while any thread with the transfer thread's name is
        // still alive.
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("ParcelFileDescriptor Transfer Thread")); i++) {
            Thread.sleep(50);
        }
    }

    private static View findText(View view, String text) {
        // Depth-first; returns the first exact match, or null when none is found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Map<String, String> children(ContentResolver resolver, String parent) {
        Map<String, String> ids = new LinkedHashMap<>();
        // Maps display name to document id. A repeated display name keeps only the last id.
        try (Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, parent), null, null, null, null)) {
            while (children.moveToNext()) {
                ids.put(children.getString(children.getColumnIndex("_display_name")), children.getString(children.getColumnIndex("document_id")));
            }
        }
        return ids;
    }

    @Test
    public void signInOpensTheAuthPageAndAStoredAccountIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored account for the drive, written through fillValues in the shape of a connections
        // row.
        CloudUser user = new CloudUser();
        user.fileSystem = "Baidu_NetDisk";
        user.userName = "pan user";
        user.userId = "42";
        user.accessToken = "token";
        ContentValues values = new ContentValues();
        user.fillValues(values);
        app.getContentResolver().insert(ExplorerProvider.getConnectionsUri(), values);
        // The drive reads its accounts from the connections table when it is made.
        new BaiduNetDisk(app);

        // The provider's roots list must lead with the cloud storage root.
        try (Cursor roots = app.getContentResolver().query(DocumentsContract.buildRootsUri(AUTHORITY), null, null, null, null)) {
            assertTrue(roots.moveToFirst());
            assertEquals("Cloud storage", roots.getString(roots.getColumnIndex("title")));
        }
        List<String> accounts = new ArrayList<>();
        // Children of the "root" document are the accounts, read by their display names.
        try (Cursor children = app.getContentResolver().query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "root"), null, null, null, null)) {
            while (children.moveToNext()) accounts.add(children.getString(children.getColumnIndex("_display_name")));
        }
        assertTrue(accounts.toString(), accounts.contains("pan user"));

        // The cloud_fs extra names the drive whose sign-in page the screen opens.
        CloudFsSignInActivity signIn = Robolectric.buildActivity(CloudFsSignInActivity.class,
                new Intent(app, CloudFsSignInActivity.class).putExtra("cloud_fs", "Baidu_NetDisk")).setup().get();
        assertFalse(signIn.isFinishing());
        // The first page the web view loads must be the drive's authorization request asking for a
        // code.
        String page = shadowOf(signIn.binding.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://openapi.baidu.com/oauth/2.0/authorize?response_type=code"));

        // A redirect carrying an error instead of a code makes the sign-in screen finish without
        // an account.
        shadowOf(signIn.binding.webView).getWebViewClient().onPageStarted(signIn.binding.webView,
                "https://localhost/redirect/baidu_netdisk?error=access_denied", null);
        assertTrue(signIn.isFinishing());
    }
}
