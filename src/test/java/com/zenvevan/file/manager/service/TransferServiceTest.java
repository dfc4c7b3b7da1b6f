/*
 * Robolectric tests run a whole send-to-device exchange inside one process. A TransferService
 * started as the server registers over NSD, and its port is read back from ShadowNsdManager. The
 * send screen is then given a faked discovery and resolution that points at loopback and that
 * port. Its item click starts ACTION_SEND, which a second service instance runs, and the test
 * polls the shared static transfer list until both entries have succeeded. A separate test places
 * a finished transfer in the list and checks the intent that its row's action starts.
 */
package com.zenvevan.file.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.clean.TransferListFragment;
import app.prefs.Prefs;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import com.zenvevan.file.manager.ShareDeviceActivity;
import com.zenvevan.file.manager.transfer.model.TransferInfo;

import java.io.File;
import java.io.FileNotFoundException;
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
 * Download/Transfer, both transfers ending as succeeded. Content whose provider gives no size is
 * sent whole, and viewing a received file hands the viewer a content URI.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void chosenFileIsSentToAFoundDeviceAndStored() throws Exception {
        // Sent as a file: URI, not through a content provider.
        File file = temp.newFile("report.txt");
        Files.write(file.toPath(), "sent over the LAN".getBytes(StandardCharsets.UTF_8));
        File received = sendToFoundDevice(Uri.fromFile(file), "report.txt");
        assertEquals("sent over the LAN", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void contentWhoseProviderGivesNoSizeIsSentWhole() throws Exception {
        // Written to the app files folder because NoSizeProvider serves files from there.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt").toPath(),
                "no size column".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(NoSizeProvider.class, "nosize");
        File received = sendToFoundDevice(Uri.parse("content://nosize/notes.txt"), "notes.txt");
        assertEquals("no size column", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void viewingAReceivedFileHandsOnAContentUri() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        // transfers is static and shared by every test, so it is reset first.
        TransferService.transfers.clear();
        TransferInfo info = new TransferInfo(1, 1, "living room", 1);
        info.status = TransferInfo.SUCCEEDED;
        // An empty file is enough, because the MIME type comes from the ".jpg" extension.
        info.files.add(temp.newFile("photo.jpg"));
        TransferService.transfers.add(info);
        DocumentsActivity main = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        FileApp.instance.rootsCache.waitForFirstLoad();
        main.openRoot(FileApp.instance.rootsCache.transferRoot);
        // Runs the work posted to the main looper so the transfer tab's rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        TransferListFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TransferListFragment) tab = (TransferListFragment) fragment;
        }
        // Adapter position 1, because the click listener ignores position 0.
        tab.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action).performClick();
        Intent view = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("image/jpeg", view.getType());
    }

    /** Sends uri from the send screen to a device that it finds over NSD; gives the file stored under name. */
    private File sendToFoundDevice(Uri uri, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransferService.transfers.clear();
        // startCommand runs onStartCommand with ACTION_START_SERVER, which opens the socket and
        // registers with NSD.
        ServiceController<TransferService> receiver = Robolectric.buildService(TransferService.class,
                new Intent(app, TransferService.class).setAction(TransferService.ACTION_START_SERVER)).create().startCommand(0, 1);
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        // Matches the name and type that startServer registers, so the lookup finds its
        // registration and the announced port.
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(Build.MODEL);
        key.setServiceType(TransferService.SERVICE_TYPE);
        NsdServiceInfo announced = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(key));

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        ActivityController<ShareDeviceActivity> controller = Robolectric.buildActivity(ShareDeviceActivity.class,
                new Intent(app, ShareDeviceActivity.class).setAction(ShareDeviceActivity.ACTION_TRANSFER)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).setup();
        ShareDeviceActivity screen = controller.get();
        // The sequence found, then host and port set, then resolved mirrors real NSD. The test
        // shows this service as "living room".
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("living room");
        found.setServiceType(TransferService.SERVICE_TYPE);
        nsd.getDiscoveryListeners(TransferService.SERVICE_TYPE).get(0).onServiceFound(found);
        found.setHost(InetAddress.getLoopbackAddress());
        found.setPort(announced.getPort());
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        // The device list updates through posted main-thread work, so it has to run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.deviceAdapter.getCount());

        ((ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // Picking the device closes the screen and starts TransferService with ACTION_SEND.
        assertTrue(screen.isFinishing());
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(TransferService.ACTION_SEND, send.getAction());
        // A second instance runs the send. Both instances write to the same static list, which is
        // why two entries are expected.
        Robolectric.buildService(TransferService.class, send).create().startCommand(0, 2);

        // Polls for up to 500 × 10 ms = 5 s, until both the sent and the received entries have
        // succeeded.
        for (int i = 0; i < 500 && !(TransferService.transfers.size() == 2 && done()); i++) Thread.sleep(10);
        assertTrue(done());
        // Stops the server, closing its socket and withdrawing the NSD registration.
        receiver.destroy();
        return new File(TransferService.receiveFolder(), name);
    }

    /**
     * True only for a non-empty list in which every entry has SUCCEEDED. A failed entry keeps it
     * false until the poll times out.
     */
    private static boolean done() {
        for (TransferInfo info : TransferService.transfers) {
            if (info.status != TransferInfo.SUCCEEDED) return false;
        }
        return !TransferService.transfers.isEmpty();
    }

    /** A provider that, like some apps' providers, gives a name but no size for what it serves. */
    public static class NoSizeProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A SIZE query gets a null value, so querySize's isNull check falls through. The
            // content: scheme then skips the file step, and the stream is read through to count
            // it. A DISPLAY_NAME query gets the last path segment, for example "notes.txt".
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{OpenableColumns.DISPLAY_NAME.equals(projection[0]) ? uri.getLastPathSegment() : null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the file of the same name from the app files folder, read-only.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
