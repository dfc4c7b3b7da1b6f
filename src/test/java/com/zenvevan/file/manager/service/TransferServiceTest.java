/*
 * Drives one send end to end inside Robolectric. A receiving TransferService is started, and its
 * NSD registration is read for the port it listens on. The send screen is then fed a discovery and
 * a resolve that point at that port on loopback, and a click on the listed device makes the screen
 * start the service with a send intent. Both service instances share the static transfers list,
 * which the test polls until the send and the receive both report SUCCEEDED and the received bytes
 * match.
 */
package com.zenvevan.file.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvevan.file.manager.ShareDeviceActivity;
import com.zenvevan.file.manager.transfer.model.TransferInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * Send to device: a device whose transfer tab receives is found over NSD by the send
 * screen; tapping it sends the chosen file over the LAN and the receiver stores it under
 * Download/Transfer, both transfers ending as succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void chosenFileIsSentToAFoundDeviceAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // transfers is static and outlives earlier tests, so it is emptied first; otherwise old
        // entries would count toward the two entries the wait expects.
        TransferService.transfers.clear();
        ServiceController<TransferService> receiver = Robolectric.buildService(TransferService.class,
                new Intent(app, TransferService.class).setAction(TransferService.ACTION_START_SERVER)).create().startCommand(0, 1);
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(Build.MODEL);
        key.setServiceType(TransferService.SERVICE_TYPE);
        // The shadow keys registrations by service info, so a key with the same name and type
        // finds the receiver's listener. The info the receiver registered carries the port it
        // actually bound.
        NsdServiceInfo announced = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(key));

        File file = temp.newFile("report.txt");
        Files.write(file.toPath(), "sent over the LAN".getBytes(StandardCharsets.UTF_8));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        ActivityController<ShareDeviceActivity> controller = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent(app, ShareDeviceActivity.class).setAction(ShareDeviceActivity.ACTION_TRANSFER)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).setup();
        ShareDeviceActivity screen = controller.get();
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("living room");
        found.setServiceType(TransferService.SERVICE_TYPE);
        // Discovery is reported before the host and port are set. The service is then resolved
        // with loopback and the receiver's port, so the send screen connects back to the receiver
        // in this same process.
        nsd.getDiscoveryListeners(TransferService.SERVICE_TYPE).get(0).onServiceFound(found);
        found.setHost(InetAddress.getLoopbackAddress());
        found.setPort(announced.getPort());
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        // Results from the NSD callbacks reach the device list through the main looper; without
        // idling, the adapter would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.deviceAdapter.getCount());

        ((ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // The screen does not send by itself: it finishes and leaves a started-service intent,
        // which is pulled and run in a fresh service instance with start id 2.
        assertTrue(screen.isFinishing());
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(TransferService.ACTION_SEND, send.getAction());
        Robolectric.buildService(TransferService.class, send).create().startCommand(0, 2);

        File received = new File(TransferService.receiveFolder(), "report.txt");
        // Waits up to 500 rounds of 10 ms, about five seconds, for two entries, one per side, all
        // SUCCEEDED. The assertions below still run if the time runs out.
        for (int i = 0; i < 500 && !(TransferService.transfers.size() == 2 && done()); i++) Thread.sleep(10);
        assertTrue(done());
        assertEquals("sent over the LAN", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        receiver.destroy();
    }

    /**
     * True only when the list holds at least one entry and every entry is SUCCEEDED. The final
     * isEmpty check keeps an empty list from counting as done, which the loop alone would allow.
     */
    private static boolean done() {
        for (TransferInfo info : TransferService.transfers) {
            if (info.status != TransferInfo.SUCCEEDED) return false;
        }
        return !TransferService.transfers.isEmpty();
    }
}
