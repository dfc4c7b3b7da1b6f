/*
 * Handles clicks on a transfer row by keeping the adapter and that row's holder; on each click it
 * reads the adapter's current listener and asks the holder for its adapter position only when a
 * listener is set.
 */
package app.transfer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {

    public ItemClickListener(TransferAdapter adapter, TransferAdapter.TransferViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final TransferAdapter adapter;

    public final TransferAdapter.TransferViewHolder holder;

    @Override
    public final void onClick(View v) {
        TransferAdapter adapter = this.adapter;
        RecyclerView.ViewHolder h = this.holder;

        TransferAdapter.TransferListener listener = adapter.listener;
        if (listener != null) {
            h.getBindingAdapterPosition();
        }
    }

}
