/*
 * Base holder that inflates the given layout against the RecyclerView parent without attaching it.
 * It declares bind over the base item type, so the adapter can call it without knowing the
 * subclass; each subclass casts to its own item.
 */
package app.boost;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ResultViewHolder<T extends BoostResultItem> extends RecyclerView.ViewHolder {
    public ResultViewHolder(@NonNull ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                layoutRes, parent, false));
    }

    public abstract void bind(@NonNull BoostResultItem item, List<Object> payloads);

}
