/*
 * Drives the device's FTP server through its broadcasts under Robolectric. A free port and a
 * temporary folder are saved on the existing server row of the connections table, and the start
 * broadcast is sent. Robolectric only records a service started from a context, so the test builds
 * and starts the recorded service itself. The test then lists the folder with an anonymous FTP
 * client, sends the stop broadcast, checks the recorded stop and destroys the service.
 */
package net.zalneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.zenvevan.file.manager.provider.ExplorerProvider;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The FTP server on the device: the server tab's start broadcast starts the service, which
 * serves the saved server folder on its port; the stop broadcast stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Idles the main looper between 10 ms sleeps, up to 500 turns or about 5 seconds, so work
     * posted to the main thread can run; it never fails itself, and callers assert afterwards.
     */
    private static void waitFor(boolean running) throws InterruptedException {
        for (int i = 0; i < 500 && FtpServerService.isServerRunning() != running; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void startBroadcastServesTheFolderAndStopBroadcastEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the service can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        temp.newFile("shared.txt");
        ContentValues values = new ContentValues();
        values.put("port", port);
        values.put("path", temp.getRoot().getAbsolutePath());
        // update changes rows and adds none, so a server row must already exist; exactly one is
        // expected.
        assertEquals(1, app.getContentResolver().update(ExplorerProvider.getConnectionsUri(), values, "type=?", new String[]{"server"}));

        app.sendBroadcast(new Intent(FtpServerReceiver.ACTION_START).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<FtpServerService> service = Robolectric.buildService(FtpServerService.class, started).create().startCommand(0, 1);
        waitFor(true);
        assertTrue(FtpServerService.isServerRunning());

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login("anonymous", "guest"));
        // Passive mode makes the client open the listing's data connection to the server, rather
        // than the server connecting back.
        client.enterLocalPassiveMode();
        List<String> names = new ArrayList<>();
        for (FTPFile file : client.listFiles("/")) names.add(file.getName());
        client.disconnect();
        assertTrue(names.toString(), names.contains("shared.txt"));

        app.sendBroadcast(new Intent(FtpServerReceiver.ACTION_STOP).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FtpServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records the stop, so destroy runs the service's onDestroy before the
        // wait for the server to report it stopped.
        service.destroy();
        waitFor(false);
        assertFalse(FtpServerService.isServerRunning());
    }
}
