/*
 * Backs a list dialog. loadItems turns each entry of items into a string, and ItemAdapter shows
 * those strings as padded text rows. The rows list is the state both share. Every read or write of
 * it locks on rows itself, so a load can swap the contents while the adapter reads. Callers run
 * loadItems first, then tell adapter that the data changed.
 */
package analysis;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list shown when an analysis row is tapped: one line per entry of the row's item list. The
 * lines are read off the main thread (loadItems), then shown by the adapter.
 */
public final class ItemListDialog {
    public final Context context;
    public final List items;
    public final ArrayList<String> rows = new ArrayList<>();
    public ItemAdapter adapter;

    public ItemListDialog(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /** Reads the display text of each entry. */
    public void loadItems() {
        // Builds the new rows outside the lock, so the adapter waits only for the swap. A null
        // items list yields no rows, and a null entry becomes the text "null".
        ArrayList<String> loaded = new ArrayList<>();
        if (items != null) {
            for (Object item : items) loaded.add(String.valueOf(item));
        }
        synchronized (rows) {
            rows.clear();
            rows.addAll(loaded);
        }
    }

    /** One text row per loaded entry. */
    public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            synchronized (rows) {
                return rows.size();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Twelve density-independent pixels in device pixels, e.g. 24 px at density 2; the
            // vertical padding is half that.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            synchronized (rows) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }
        }
    }
}
