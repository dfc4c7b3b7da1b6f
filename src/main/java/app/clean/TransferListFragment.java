/*
 * Shows TransferService's transfer list in a recycler list. The fragment starts the service's
 * receiving server when its view is created and attaches a swipe handler. It adds itself to the
 * service's observers on resume and leaves on pause, so refresh copies the service's list only
 * while the tab is visible.
 */
package app.clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.base.RecyclerListFragment;
import app.transfer.ui.TransferAdapter;

import com.zenvevan.file.manager.service.TransferService;

/**
 * The "send to device" tab: a header with this device and the receive switch, then one row per
 * transfer (newest first). Swiping a row away removes it; the list follows TransferService.
 */
public final class TransferListFragment extends RecyclerListFragment {
    public TransferAdapter adapter;
    /**
     * The method reference is kept in one field so that the same Runnable is both added to and
     * removed from the observers; a fresh this::refresh would not match on removal.
     */
    private final Runnable observer = this::refresh;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TransferAdapter(requireActivity());
        setAdapter(adapter);
        setListShown(true);
        new ItemTouchHelper(new TransferSwipeCallback(this)).attachToRecyclerView(recyclerView);
        // Receiving starts with the tab, so that nearby devices can find this one.
        requireActivity().startService(new Intent(requireActivity(), TransferService.class)
                .setAction(TransferService.ACTION_START_SERVER));
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        TransferService.observers.add(observer);
        // Refreshing on resume catches any changes made while the tab was paused and not
        // observing.
        refresh();
    }

    @Override
    public void onPause() {
        TransferService.observers.remove(observer);
        super.onPause();
    }

    /** Reloads the rows from the service's list; the header row stays first. */
    public void refresh() {
        if (adapter == null) return;
        adapter.items.clear();
        // The whole list is copied on each change, so the rows always mirror the service's list as
        // it is now.
        adapter.items.addAll(TransferService.transfers);
        adapter.notifyDataSetChanged();
    }
}
