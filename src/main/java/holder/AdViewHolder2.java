/*
 * Holds a list row's empty FrameLayout. The holder looks it up once when it is created, so each
 * bind can add a view to it without searching the layout again.
 */
package holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/** Row whose container the host app fills with its own extra view. */
public final class AdViewHolder2 extends RecyclerView.ViewHolder {
    public final FrameLayout container;

    public AdViewHolder2(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.ad_container);
    }
}
