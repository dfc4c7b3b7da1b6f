/*
 * Handles the popup menu of one cast queue row. It reads the current cast session's client and
 * queue, turns the row position into a queue item id, and asks the receiver to play or remove that
 * item.
 */
package app.tasks;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import org.json.JSONObject;

import app.cast.CastContextHolder;

/**
 * The menu of one row of the cast queue (kind 2): play that item now, or take it off the queue.
 */
public final class QueueItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final int position;
    public final int kind;
    public final Object owner;

    public QueueItemMenuListener(int position, int kind, Object owner) {
        this.position = position;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CastContextHolder holder = FileApp.instance.castContextHolder;
        // Without a cast holder there is no session, and returning false leaves the click
        // unhandled.
        RemoteMediaClient client = holder == null ? null : holder.session.getRemoteMediaClient();
        MediaQueue queue = holder == null ? null : holder.session.getMediaQueue();
        if (client == null || queue == null) return false;
        // Cast commands address items by their queue item id, not by list position, so the id is
        // looked up first.
        int itemId = queue.itemIdAtIndex(position);
        if (item.getItemId() == R.id.action_play) {
            // The empty JSONObject is the custom data sent with the command.
            client.queueJumpToItem(itemId, new JSONObject());
            return true;
        }
        if (item.getItemId() == R.id.action_remove) {
            client.queueRemoveItem(itemId, new JSONObject());
            return true;
        }
        // Any other menu item is not handled here.
        return false;
    }
}
