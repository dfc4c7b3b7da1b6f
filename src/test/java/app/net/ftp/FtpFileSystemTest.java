/*
 * Runs an embedded FTP server on the loopback address for each test, with one user whose home is a
 * temporary folder, and drives the app's FtpClient through a full round of folder and file
 * operations against it. The server is started before and stopped after every test, so each test
 * gets a fresh port and an empty home. Results are checked both through the client and directly on
 * the temporary folder, because that folder is what the server serves.
 */
package app.net.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.base.PathNotExistsException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A saved FTP connection against a loopback server: make a folder, upload, list, download,
 * rename and delete the folder with what it holds; a missing folder is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpFileSystemTest {
    /**
     * Serves as the FTP user's home directory, so files the client writes appear here and can be
     * checked on disk.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FtpServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port, so the real number has to be read back from the
        // listener.
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(temp.getRoot().getAbsolutePath());
        // Without write permission the server would refuse the folder creation, upload, rename and
        // delete that the test performs.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // Read only after start, once the listener has bound the port that 0 asked the system to
        // choose.
        port = listener.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void folderUploadListDownloadRenameDelete() throws Exception {
        FtpClient client = new FtpClient(port, "127.0.0.1", "user", "pass", null);
        assertTrue(client.createFile("/", "docs", true));
        try (OutputStream out = client.openOutputStream("/docs/a.txt", 0L)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // Lists by a path without a leading slash, and it still resolves to the folder made under
        // the home root.
        FtpFile[] files = client.listFiles("docs");
        assertEquals(1, files.length);
        assertEquals("a.txt", files[0].getName());
        assertEquals(5L, files[0].getLength());
        // The lookup uses a different letter case, yet the entry comes back under its stored name
        // a.txt.
        assertEquals("a.txt", ((FtpFile) client.getFile("/docs/A.TXT", null)).getName());

        byte[] read = new byte[5];
        // Offset 1 skips the first byte, so only ello is left of hello. A 5-byte buffer therefore
        // gets 4 bytes, and its last byte keeps the zero it was allocated with.
        try (InputStream in = client.openInputStream("a.txt", 1L, "/docs")) {
            assertEquals(4, in.read(read));
        }
        assertArrayEquals("ello\0".getBytes(StandardCharsets.UTF_8), read);

        assertTrue(client.renameFile("/docs/a.txt", "b.txt"));
        assertTrue(new File(temp.getRoot(), "docs/b.txt").isFile());
        // The folder is removed even with the trailing slash and with the file still inside it.
        assertTrue(client.deleteFile("/docs/"));
        assertFalse(new File(temp.getRoot(), "docs").exists());
        try {
            client.listFiles("/docs");
            fail("a removed folder must be reported missing");
        } catch (PathNotExistsException expected) {
        }
    }
}
