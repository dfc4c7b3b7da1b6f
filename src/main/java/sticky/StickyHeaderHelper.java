/*
 * Places a floating header over a RecyclerView as it scrolls. Each scroll calls update, which
 * binds the header through the Callback to the first attached row. It then slides the container up
 * when the second row may float over it and has reached the header's bottom. The owner sets
 * headerBinder and headerContainer; until both are set, update does nothing.
 */
package sticky;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a header view floating above a list: while the list scrolls, the callback is shown the
 * row at the top so it can bind the header to that row's group, and the next group's row pushes
 * the header up as it arrives.
 */
public class StickyHeaderHelper extends RecyclerView.OnScrollListener {

    /** Binds the floating header to the list's rows. */
    public interface Callback {
        boolean hasGroup();

        void onDrawableChanged();

        void onViewHolderBound(RecyclerView.ViewHolder holder);

        boolean canFloatOver(RecyclerView.ViewHolder top, RecyclerView.ViewHolder next);
    }

    public Callback headerBinder;
    public FrameLayout headerContainer;
    public View headerView;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        update(recyclerView);
    }

    /** Rebinds the header to the top row and places it. */
    public void update(RecyclerView list) {
        if (headerBinder == null || headerContainer == null || list.getChildCount() == 0) return;
        RecyclerView.ViewHolder top = list.getChildViewHolder(list.getChildAt(0));
        headerBinder.onViewHolderBound(top);
        headerContainer.setVisibility(headerBinder.hasGroup() ? View.VISIBLE : View.INVISIBLE);
        // Reset to 0 on every call, so a header pushed up earlier comes back once the next row
        // moves below it. With a 48-pixel header and the next row's top at 30, the offset is 30 −
        // 48 = −18, which lifts the header 18 pixels.
        float offset = 0f;
        if (list.getChildCount() > 1) {
            View next = list.getChildAt(1);
            int height = headerContainer.getHeight();
            if (headerBinder.canFloatOver(top, list.getChildViewHolder(next)) && next.getTop() < height) {
                offset = next.getTop() - height;
            }
        }
        headerContainer.setTranslationY(offset);
    }
}
