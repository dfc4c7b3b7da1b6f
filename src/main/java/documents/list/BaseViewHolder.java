/*
 * Gives each list row the shared selection and the click listener, both set from outside after
 * construction. The base updateSelection does nothing, so rows that draw no checked state need no
 * override.
 */
package documents.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.RecyclerListFragment;

/**
 * A list row that knows the list's selection and whom to tell about clicks on its own views;
 * rows that show their checked state override updateSelection.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public Selection selection;
    public RecyclerListFragment.RecyclerTouchListener.ItemActionListener itemActionListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows whether the row at this position is checked. */
    public void updateSelection(int position) {
    }
}
