package com.zenvevan.file.manager.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.DocumentsContract;

import androidx.fragment.app.Fragment;

import app.prefs.Prefs;
import app.support.SupportUtils;

import com.zenvevan.file.manager.provider.ExplorerProvider;
import com.zenvevan.file.manager.provider.NetworkStorageProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import model.DocumentInfo;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.baidu.BaiduPlayerFragment;

/**
 * The video player and the local media server: opening a video on a network drive hands
 * out a 127.0.0.1:20429 URL that streams the file (with a range start), and the player plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Authority of the network storage provider, used to build its roots, children and document
     * URIs.
     */
    private static final String AUTHORITY = "com.zenvevan.file.manager.networkstorage.documents";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void remoteVideoIsStreamedThroughTheMediaServerAndPlayed() throws Exception {
        // Ten known bytes, 0 to 9, so any range maps to a visible substring.
        Files.write(temp.newFile("clip.mp4").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 binds a free port. The listener's port is read only after the server has started.
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        // The user's home is the temporary folder, so the clip sits at the FTP root /.
        user.setHomeDirectory(temp.getRoot().getAbsolutePath());
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        // The user manager comes from a properties factory with no file set, and the user is saved
        // into it before the server starts.
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            // Column values for the connection row: an FTP client to the local server at path /,
            // with the account above.
            ContentValues values = new ContentValues();
            values.put("title", "media");
            values.put("type", "client");
            values.put("scheme", "ftp");
            values.put("host", "127.0.0.1");
            values.put("port", listener.getPort());
            values.put("path", "/");
            values.put("username", "user");
            values.put("password", "pass");
            assertNotNull(resolver.insert(ExplorerProvider.getConnectionsUri(), values));
            // Roots are reloaded so the new connection appears in the roots query below.
            NetworkStorageProvider.instance.loadRoots();
            String clip = null;
            try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(AUTHORITY), null, "", null, null)) {
                while (roots.moveToNext()) {
                    // Only the root titled media is walked. clip ends up as the first column of
                    // the last child, and the clip is the only file in the folder.
                    if (!"media".equals(roots.getString(roots.getColumnIndex("title")))) continue;
                    try (Cursor children = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY,
                            roots.getString(roots.getColumnIndex("document_id"))), null, null, null, null)) {
                        while (children.moveToNext()) clip = children.getString(0);
                    }
                }
            }
            assertNotNull(clip);
            // DocumentInfo.fromUri reads the document's details through the resolver.
            // createViewIntent turns them into an intent whose data is the media server URL rather
            // than the document URI.
            DocumentInfo video = DocumentInfo.fromUri(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, clip));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Intent view = SupportUtils.createViewIntent(host, video, null);
            assertEquals("video/mp4", view.getType());
            assertTrue(view.getDataString(), view.getDataString().startsWith("http://127.0.0.1:20429/bdmedia/clip.mp4?file="));

            HttpURLConnection connection = (HttpURLConnection) new URL(view.getDataString()).openConnection();
            // Range bytes=4- on the 10-byte file must give a 206, Content-Range bytes 4-9/10, and
            // the body 456789.
            connection.setRequestProperty("Range", "bytes=4-");
            assertEquals(206, connection.getResponseCode());
            assertEquals("bytes 4-9/10", connection.getHeaderField("Content-Range"));
            try (InputStream in = connection.getInputStream()) {
                assertEquals("456789", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            Prefs.putBoolean("agree_privacy_policy", true);
            // The same intent, keeping its data and type video/mp4, is retargeted at the player
            // after the privacy flag is set.
            view.setClass(host, VideoPlayerActivity.class);
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
            Fragment shown = player.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(shown instanceof BaiduPlayerFragment);
            assertTrue(((BaiduPlayerFragment) shown).shouldAutoPlay());
        } finally {
            // Stopped in finally, so a failing assertion does not leave the FTP server running.
            server.stop();
        }
    }
}
