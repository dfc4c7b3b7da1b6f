/*
 * Runs the FTP server tab end to end: it stores a free port in the provider's server connection,
 * fakes Wi-Fi, opens the server root and taps the start button. It then builds and starts the
 * service from the intent the tab sent, because Robolectric only records started services. Then it
 * polls the status view on the main looper until the running text appears, and finally destroys
 * the service.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.prefs.Prefs;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExplorerProvider;

import java.net.ServerSocket;

import net.zalneren.FtpServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The FTP server tab: on Wi-Fi its start button starts the server, and the tab then
 * shows it running with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerFragmentTest {
    @Test
    public void startButtonRunsTheServerAndShowsItsAddress() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        int port;
        // Binding to port 0 lets the system pick a free port; the socket is closed at once so the
        // server can take the port, and the address text must later end with a colon and that
        // number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        ContentValues values = new ContentValues();
        values.put("port", port);
        // Writes the port into the connection row of type server, so the server started below
        // listens on it.
        main.getContentResolver().update(ExplorerProvider.getConnectionsUri(), values, "type=?", new String[]{"server"});
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Gives the active network a Wi-Fi transport, which the tab needs before its start button
        // starts the server.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Waits for the roots cache's first load so the server root is ready before it is opened.
        FileApp.instance.rootsCache.waitForFirstLoad();
        main.openRoot(FileApp.instance.rootsCache.getServerRoot());
        shadowOf(Looper.getMainLooper()).idle();
        ServerFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServerFragment) tab = (ServerFragment) fragment;
        }
        assertNotNull(tab);

        tab.getView().findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // The service is created from the exact intent the tab started, so any extras the tab put
        // on it reach onStartCommand.
        ServiceController<FtpServerService> service = Robolectric.buildService(FtpServerService.class, started).create().startCommand(0, 1);
        // Polls up to 500 times, 10 ms apart, about five seconds, because the status text changes
        // only after the service has started and the main looper has run.
        for (int i = 0; i < 500 && !main.getString(R.string.ftp_status_running).equals(tab.statusView.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(main.getString(R.string.ftp_status_running), tab.statusView.getText().toString());
        assertTrue(tab.addressView.getText().toString(), tab.addressView.getText().toString().endsWith(":" + port));
        service.destroy();
    }
}
