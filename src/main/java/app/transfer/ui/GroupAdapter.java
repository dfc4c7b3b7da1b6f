/*
 * Base adapter for a grouped list. Subclasses supply each row's Entry, and isHeader tells a header
 * row from an item row.
 */
package app.transfer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list made of groups, each a header row followed by its item rows; list decorations ask it
 * whether the next row starts a new group.
 */
public abstract class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** One row: a group header or an item. */
    public interface Entry {
        boolean isHeader();
    }

    public abstract Entry getItem(int position);

    /** A row holder that knows the grouped list it sits in. */
    public static class WrapperHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so that code holding only the row can reach the grouped adapter it belongs to.
         */
        public final GroupAdapter outer;

        public WrapperHolder(View itemView, GroupAdapter outer) {
            super(itemView);
            this.outer = outer;
        }
    }
}
