/*
 * Gives list screens a row holder that sends every tap on the row to an ActionClickListener of
 * kind 1, bound to the fragment and the holder; itemListener is the fragment's item-event
 * listener.
 */
package transfer;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RecyclerListFragment;
import app.ui.listeners.ActionClickListener;

/**
 * Base of list screens whose rows hand their taps to an item listener (ActionClickListener kind 1).
 */
public abstract class TransferFragment extends Fragment {
    public RecyclerListFragment.ItemEventListener itemListener;

    /** A row that reports a tap with its position. */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
            // The holder is an inner class, so it can hand its fragment to the listener.
            itemView.setOnClickListener(new ActionClickListener(1, TransferFragment.this, this));
        }
    }
}
