/*
 * Building the dialog wires a RecyclerView to serverAdapter and starts a LanScanner whose
 * DiscoveryCallback keeps a reference to this fragment. Each row binds a ServerEntryItem whose
 * payload is a ServerInfo, and a tap goes through the item's own listener to onServerSelected.
 * That method copies the server's scheme, host, port and name into arguments, shows
 * ConnectionDialog, and only then dismisses this dialog.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.ConnectionDialog;

import com.zenvevan.file.manager.R;

import items.ServerEntryItem;

import lan.LanScanner;

import network.ServerInfo;

import java.util.ArrayList;

/**
 * Lists the SMB and FTP servers found on the LAN (LanScanner, results through SwitchRunnable kind
 * 14). Tapping one opens the connection editor filled with its address.
 */
public final class ServerScanFragment extends DialogFragment implements ServerEntryItem.Listener {
    /**
     * Created with the fragment and starting empty; getItemCount reads items directly, so rows
     * exist only for what has been added there.
     */
    public final ServerAdapter serverAdapter = new ServerAdapter();
    private LanScanner scanner;

    /** Receives the resolved services of the scan. */
    public static final class DiscoveryCallback {
        public final ServerScanFragment fragment;

        public DiscoveryCallback(ServerScanFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The found servers, one row each. */
    public final class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<ServerEntryItem> items = new ArrayList<>();
        /**
         * Always the enclosing fragment; rows bound below use each item's own listener instead.
         */
        public final ServerEntryItem.Listener itemListener = ServerScanFragment.this;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_device, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; views
            // are looked up again on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServerEntryItem item = items.get(position);
            ServerInfo server = (ServerInfo) item.payload().value;
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(server.name);
            ((TextView) holder.itemView.findViewById(R.id.summary)).setText(server.scheme + "://" + server.host + ":" + server.port);
            holder.itemView.setOnClickListener(view -> item.listener.onServerSelected(server));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(serverAdapter);
        // A new scanner is made every time the dialog is created, including after a configuration
        // change recreates it.
        scanner = new LanScanner(new DiscoveryCallback(this));
        scanner.start();
        // A null listener on the cancel button just dismisses the dialog.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.loading).setView(list)
                .setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public void onServerSelected(ServerInfo server) {
        ConnectionDialog dialog = new ConnectionDialog();
        Bundle args = new Bundle();
        args.putString("scheme", server.scheme);
        args.putString("host", server.host);
        args.putInt("port", server.port);
        args.putString("name", server.name);
        dialog.setArguments(args);
        // Shown on the parent's manager because this dialog is dismissed next, and its own child
        // fragments would go with it.
        dialog.show(getParentFragmentManager(), "create_connection");
        dismiss();
    }
}
