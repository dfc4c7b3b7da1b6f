/*
 * Lets the user swipe a transfer row away: the row is removed from the adapter, the fragment
 * refreshes, and TransferService is started with a remove action carrying that transfer's id.
 * Dragging is disabled, and header rows cannot be swiped.
 */
package app.clean;

import androidx.recyclerview.widget.ItemTouchHelper;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.transfer.ui.TransferAdapter;

import com.zenvevan.file.manager.service.TransferService;
import com.zenvevan.file.manager.transfer.model.TransferInfo;

public final class TransferSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final TransferListFragment fragment;

    public TransferSwipeCallback(TransferListFragment fragment) {
        // Drag directions are 0, so no row can be dragged; 48 is the swipe-direction mask given to
        // SimpleCallback.
        super(0, 48);
        this.fragment = fragment;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is no
        // longer bound, and that case is skipped below.
        int position = viewHolder.getBindingAdapterPosition();
        // Position 0 is the header row; list items start at adapter position 1.
        if (position != 0 && position != -1) {
            TransferListFragment transferFragment = this.fragment;
            // Fetched before removal so the id is still available for the service intent below.
            TransferInfo transferInfo = transferFragment.adapter.getItem(position);
            TransferAdapter adapter = transferFragment.adapter;
            // items holds no header entry, so adapter position p maps to index p - 1; swiping
            // position 3, for example, removes items[2].
            adapter.items.remove(position - 1);
            adapter.notifyItemRemoved(position);
            transferFragment.refresh();
            Intent intent = new Intent(transferFragment.requireActivity(), TransferService.class);
            intent.setAction("com.zenvevan.file.manager.action.REMOVE_TRANSFER");
            intent.putExtra("EXTRA_TRANSFER", transferInfo.id);
            transferFragment.requireActivity().startService(intent);
        }
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Header holders get 0, matching the position 0 check in onSwiped.
        if (viewHolder instanceof TransferAdapter.HeaderViewHolder) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }
}
