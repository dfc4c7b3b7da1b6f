package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.ConnectionDialog;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * LAN discovery: the connection dialog's LAN button scans for SMB and FTP servers over
 * NSD; a found FTP server is listed, and tapping it opens the dialog filled with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScanFragmentTest {
    @Test
    public void foundServerFillsTheConnectionDialog() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ConnectionDialog().show(activity.getSupportFragmentManager(), "connection");
        // Idling lets the dialog fragment's show run, so the latest dialog is the connection
        // dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog scan = (AlertDialog) ShadowDialog.getLatestDialog();

        ShadowNsdManager nsd = shadowOf((NsdManager) activity.getSystemService(Context.NSD_SERVICE));
        // Exactly one SMB discovery listener shows the scan started for that type; FTP is looked
        // up under _ftp._tcp.
        assertEquals(1, nsd.getDiscoveryListeners("_smb._tcp").size());
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("nas");
        // The found service's type is written with a leading dot. The host and port are set on the
        // same object after discovery and before the resolve callback.
        found.setServiceType("._ftp._tcp");
        nsd.getDiscoveryListeners("_ftp._tcp").get(0).onServiceFound(found);
        found.setHost(InetAddress.getByName("127.0.0.1"));
        found.setPort(2121);
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) views(scan.getWindow().getDecorView(), RecyclerView.class);
        // RecyclerView creates rows only during layout, so it is measured and laid out at 800 by
        // 800 by hand; without this, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        View row = list.getChildAt(0);
        assertEquals("ftp://127.0.0.1:2121", ((TextView) row.findViewById(com.zenvevan.file.manager.R.id.summary)).getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(edit != scan && edit.isShowing());
        // The host field is taken as the child at index 2 of the first EditText's parent.
        EditText host = (EditText) ((android.view.ViewGroup) views(edit.getWindow().getDecorView(), EditText.class).getParent()).getChildAt(2);
        assertEquals("127.0.0.1", host.getText().toString());
    }

    /**
     * Depth-first search that returns the first view that is an instance of the type, the root
     * included, or null.
     */
    private static View views(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = views(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
