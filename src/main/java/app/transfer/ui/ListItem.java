/*
 * Click handler for the transfer list header. For kind 0 it toggles the receiving server by asking
 * TransferService to start or stop it.
 */
package app.transfer.ui;

import android.content.Intent;
import android.view.View;

import com.zenvevan.file.manager.service.TransferService;

/**
 * Clicks of the transfer list header. Kind 0: the start/stop button of the receiving server.
 */
public final class ListItem implements View.OnClickListener {
    public final int kind;
    public final TransferAdapter adapter;
    public final TransferAdapter.HeaderViewHolder holder;

    public ListItem(int kind, TransferAdapter adapter, TransferAdapter.HeaderViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (kind != 0) return;
        // The choice comes from TransferService.serverRunning at click time: a running server is
        // stopped, a stopped one is started.
        boolean start = !TransferService.serverRunning;
        Intent intent = new Intent(adapter.context, TransferService.class)
                .setAction(start ? TransferService.ACTION_START_SERVER : TransferService.ACTION_STOP_SERVER);
        adapter.context.startService(intent);
        // The button shows the requested state at once, before the service has acted on the
        // intent.
        holder.setRunning(start);
    }
}
