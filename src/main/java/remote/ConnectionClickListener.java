/*
 * Runs when OK is pressed in the delete confirmation for a saved connection. It deletes that
 * connection's row from the app's connections table through the content resolver.
 */
package remote;

import android.content.DialogInterface;

import app.clean.ConnectionsFragment;
import com.zenvevan.file.manager.provider.ExplorerProvider;
import net.zalneren.NetworkConnection;

/** OK of the delete confirmation of a saved connection (kind 0): removes the connection's row. */
public final class ConnectionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ConnectionsFragment fragment;
    public final NetworkConnection connection;

    public ConnectionClickListener(int kind, ConnectionsFragment fragment, NetworkConnection connection) {
        this.kind = kind;
        this.fragment = fragment;
        this.connection = connection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list follows the table through its content observer, so it reloads by itself.
        fragment.requireContext().getContentResolver().delete(ExplorerProvider.getConnectionsUri(),
                "_id = ?", new String[]{String.valueOf(connection.id)});
    }
}
