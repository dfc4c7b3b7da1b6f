/*
 * Shows the items of a Cast MediaQueue in a RecyclerView, one row per item with a title text and
 * the same icon on every row. The row count and each row's item are read from the queue at the
 * moment they are needed. A callback registered in the constructor turns the queue's change events
 * into the adapter's notify calls. Taps and long presses on a row go to the public listener
 * together with the row's current adapter position, and are ignored while no listener is set.
 */
package app.transfer.ui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.zenvevan.file.manager.R;

import app.base.RecyclerListFragment;
import app.files.IconLoader;

/**
 * The cast receiver's play queue as a list: one row per queued item with its title; a tap plays
 * the item, a long press opens its menu. Redraws itself when the queue changes.
 */
public final class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
    public final MediaQueue queue;
    public final IconLoader iconLoader;
    /**
     * Set from outside after construction. Until it is set, row clicks do nothing and long presses
     * are left unconsumed.
     */
    public RecyclerListFragment.ItemEventListener listener;

    public QueueAdapter(MediaQueue queue, IconLoader iconLoader) {
        this.queue = queue;
        this.iconLoader = iconLoader;
        // Inserts become one ranged insert and updates become one change per index. Reloads and
        // removals redraw the whole list.
        queue.registerCallback(new MediaQueue.Callback() {
            @Override
            public void itemsReloaded() {
                notifyDataSetChanged();
            }

            @Override
            public void itemsInsertedInRange(int index, int count) {
                notifyItemRangeInserted(index, count);
            }

            @Override
            public void itemsRemovedAtIndexes(int[] indexes) {
                // Removals arrive as scattered indexes. One full refresh avoids having to shift
                // each later index after every single removal.
                notifyDataSetChanged();
            }

            @Override
            public void itemsUpdatedAtIndexes(int[] indexes) {
                for (int index : indexes) notifyItemChanged(index);
            }
        });
    }

    public MediaQueueItem getItem(int index) {
        return queue.getItemAtIndex(index);
    }

    @Override
    public int getItemCount() {
        return queue.getItemCount();
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px at the sides and 16 px at the
        // top and bottom.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        // RecyclerView needs its own LayoutParams type on the rows it holds directly. The row
        // fills the width and is as tall as its content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setImageResource(R.drawable.ic_doc_video);
        row.addView(icon);
        TextView title = new TextView(parent.getContext());
        title.setPadding(padding, 0, 0, 0);
        row.addView(title);
        return new QueueViewHolder(row, title);
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        MediaQueueItem item = getItem(position);
        // The queue can give null for an item. That row then shows an empty title until an update
        // event rebinds it.
        holder.title.setText(item == null ? "" : item.getTitle());
    }

    /** One queued item's row. */
    public final class QueueViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public QueueViewHolder(LinearLayout row, TextView title) {
            super(row);
            this.title = title;
            row.setOnClickListener(v -> {
                // The position is read at click time, so it follows inserts and removals made
                // after binding. It can be NO_POSITION (-1) while the row is being removed.
                if (listener != null) listener.onItemSelected(this, v, getBindingAdapterPosition());
            });
            row.setOnLongClickListener(v -> {
                if (listener != null) listener.onItemLongClick(this, v, getBindingAdapterPosition());
                // True only when a listener took the event, so the long press counts as handled
                // only in that case.
                return listener != null;
            });
        }
    }
}
