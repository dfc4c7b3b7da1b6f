/*
 * Looks up the title, summary and size text views of a result row once, when the holder is
 * created, so the adapter can bind each category by writing to the public fields.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

/** Row of one analysis category: its title, summary and size. */
public final class ResultViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView descView;
    public final TextView sizeView;

    public ResultViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        // The field is named descView but reads the tv_summary view, so a category's summary text
        // goes here.
        descView = itemView.findViewById(R.id.tv_summary);
        sizeView = itemView.findViewById(R.id.tv_size);
    }
}
