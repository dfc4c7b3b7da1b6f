/*
 * List adapter of LAN peers that can receive files. Each row's holder finds its title and summary
 * views once and fills them from the peer at its position.
 */
package app.transfer.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.base.BaseArrayAdapter;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.transfer.model.PeerAddress;

/**
 * The devices found on the LAN that can receive files: name and address per row.
 */
public final class ShareDeviceAdapter extends BaseArrayAdapter<PeerAddress, ShareDeviceAdapter.DeviceHolder> {

    public ShareDeviceAdapter(Context context) {
        super(context);
    }

    /** One device row (layout item_share_device). */
    public final class DeviceHolder extends BaseArrayAdapter.ViewHolder {
        public final TextView title;
        public final TextView summary;

        public DeviceHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.summary);
        }

        @Override
        public void bind(int position) {
            PeerAddress peer = getItem(position);
            title.setText(peer.host);
            summary.setText(peer.address.getHostAddress() + ":" + peer.port);
        }
    }
}
