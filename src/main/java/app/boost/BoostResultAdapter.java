/*
 * RecyclerView adapter for the boost result list: each item's getType() becomes its view type,
 * onCreateViewHolder maps that type to a ResultViewHolder subclass, and both bind paths hand the
 * item and any payloads to the holder's bind. The list is held by reference, so the caller's later
 * changes show after a notify call.
 */
package app.boost;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.StringJoin;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class BoostResultAdapter extends RecyclerView.Adapter {

    /**
     * Element order is row order; may be null, in which case the adapter reports zero rows.
     */
    public final List<? extends BoostResultItem> items;

    public BoostResultAdapter(ArrayList list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes match BoostResultItem.getType: 0 header, 1 ad, 2 pro card, 3 rate card, and 4, 5,
        // 6 the storage clean, storage analyze and app analyze cards.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(parent);
            case 1:
                return new AdViewHolder(parent);
            case 2:
                return new RecommendCardViewHolder(parent, false);
            case 3:
                return new RateViewHolder(parent);
            case 4:
            case 5:
            case 6:
                // these cards show a white-tinted icon
                return new RecommendCardViewHolder(parent, true);
            default:
                // A type with no holder fails at once with the offending code in the message.
                throw new IllegalStateException(StringJoin.concat(
                        "unknown viewType : ", viewType));
        }
    }

    /**
     * Passes null payloads, which HeaderViewHolder treats as a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ResultViewHolder) holder).bind(items.get(position), null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The base implementation forwards to the two-argument bind, so the row is first fully
        // bound and then bound again with payloads; for the header, texts are set and then the
        // animation starts.
        super.onBindViewHolder(holder, position, payloads);
        ((ResultViewHolder) holder).bind(items.get(position), payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            return items.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
