/*
 * Holds two parallel lists: savedItems for the saved connections alone and nodes for every row,
 * which RecyclerView reads through getItemCount, onBindViewHolder and itemAt. setItems rebuilds
 * both and redraws the list. Each row's holder attaches an ActionClickListener2 that reaches back
 * through the holder to the adapter and its listener.
 */
package connections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tree.TreeNode;

import com.zenvevan.file.manager.R;

import net.zalneren.NetworkConnection;

import player.controls.ActionClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved network connections (SMB, FTP, FTPS, WebDAV), one row each, then the unsaved ones. A
 * tap opens a saved connection's root or the editor for an unsaved one (ActionClickListener2 kind 4).
 */
public final class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ViewHolder> {
    /** Receives the row taps; the connections screen. */
    public interface Listener {
    }

    /**
     * Set by the screen; the adapter itself never calls it.
     */
    public Listener listener;
    /**
     * Same order as the first rows of nodes, so a position below savedItems.size() is a saved
     * connection and any later one is unsaved.
     */
    public final ArrayList<NetworkConnection> savedItems = new ArrayList<>();
    /**
     * Every row in display order: saved connections first, then unsaved ones.
     */
    public final ArrayList<TreeNode<String, NetworkConnection>> nodes = new ArrayList<>();

    /**
     * Replaces the rows: the saved connections, then the unsaved ones (a blank entry to add a new
     * connection, or servers found on the LAN), whose tap opens the connection editor.
     */
    public void setItems(List<NetworkConnection> saved, List<NetworkConnection> unsaved) {
        savedItems.clear();
        savedItems.addAll(saved);
        // Both lists are rebuilt from scratch; notifyDataSetChanged redraws every row because no
        // difference is worked out.
        nodes.clear();
        for (NetworkConnection connection : saved) nodes.add(new TreeNode.Child<>(connection));
        for (NetworkConnection connection : unsaved) nodes.add(new TreeNode.Child<>(connection));
        notifyDataSetChanged();
    }

    public TreeNode<String, NetworkConnection> itemAt(int position) {
        return nodes.get(position);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeNode<String, NetworkConnection> node = itemAt(position);
        // setItems only adds Child nodes; Parent nodes, which show only their key as title, come
        // from other code that fills the public list.
        if (node.isParent()) {
            holder.title.setText(((TreeNode.Parent<String, NetworkConnection>) node).key);
            holder.summary.setText("");
        } else {
            NetworkConnection connection = node.asChild2().value;
            holder.title.setText(connection.name);
            // A connection with no scheme, such as the blank entry, gets an empty summary;
            // otherwise the base URL with the path appended, or the base URL alone when path is
            // null.
            holder.summary.setText(connection.scheme == null ? "" : connection.getBaseUrl() + (connection.path == null ? "" : connection.path));
        }
    }

    /** One row: title and address. */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public static final int INIT = 0;
        /**
         * Lets the click listener, which only holds the holder, reach the adapter's items and
         * listener.
         */
        public final ConnectionAdapter outer = ConnectionAdapter.this;
        public final TextView title;
        public final TextView summary;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.summary);
            itemView.setOnClickListener(new ActionClickListener2(this, 4));
        }
    }
}
