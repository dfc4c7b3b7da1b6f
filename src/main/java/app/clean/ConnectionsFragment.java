/*
 * Fills the network list from the provider's connections table, keeping only rows whose type is
 * client. A content observer, registered in onViewCreated and removed in onDestroyView, calls
 * reload whenever the table or its descendants change. Each reload also adds a blank entry named
 * "+" for adding a connection.
 */
package app.clean;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.RecyclerListFragment;

import com.zenvevan.file.manager.provider.ExplorerProvider;

import connections.ConnectionAdapter;

import net.zalneren.NetworkConnection;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The network tab: the saved SMB/FTP/FTPS/WebDAV connections, and an entry to add one. It reloads
 * whenever the connections table changes.
 */
public final class ConnectionsFragment extends RecyclerListFragment implements ConnectionAdapter.Listener {
    public ConnectionAdapter adapter;
    public FragmentActivity hostActivity;
    /**
     * The observer's callbacks are delivered on the base class's handler.
     */
    private final android.database.ContentObserver observer = new android.database.ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = requireActivity();
        adapter = new ConnectionAdapter();
        adapter.listener = this;
        setAdapter(adapter);
        setListShown(true);
        // The true flag also reports changes to uris below the connections uri.
        hostActivity.getContentResolver().registerContentObserver(ExplorerProvider.getConnectionsUri(), true, observer);
        reload();
    }

    @Override
    public void onDestroyView() {
        // hostActivity is set only once the view exists, so this guard covers a view that was
        // never created.
        if (hostActivity != null) hostActivity.getContentResolver().unregisterContentObserver(observer);
        super.onDestroyView();
    }

    /** Reads the saved client connections; a row that can't be turned into a connection is skipped. */
    public void reload() {
        // Called from the observer too, so it returns quietly before the view exists.
        if (adapter == null || hostActivity == null) return;
        ArrayList<NetworkConnection> saved = new ArrayList<>();
        try (Cursor cursor = hostActivity.getContentResolver().query(ExplorerProvider.getConnectionsUri(), null,
                "type=? ", new String[]{NetworkConnection.CLIENT}, null)) {
            // A null cursor leaves the saved list empty, and the "+" entry is still shown.
            while (cursor != null && cursor.moveToNext()) {
                try {
                    saved.add(NetworkConnection.fromCursor(cursor));
                } catch (RuntimeException ignored) {
                }
            }
        }
        NetworkConnection blank = new NetworkConnection();
        blank.name = "+";
        // The "+" entry goes in as a separate list after the saved connections; ConnectionDialog
        // treats that name as empty.
        adapter.setItems(saved, Collections.singletonList(blank));
    }
}
