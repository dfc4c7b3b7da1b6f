/*
 * Passes list data changes on to the sticky header. Every insert, change or removal goes through
 * onChanged, which asks the callback to refresh the header and then shows the container only while
 * the callback reports a group.
 */
package sticky;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a sticky header in step with its list's data: when rows change (a group checked,
 * collapsed or removed), the header is bound again and hidden when no group is left at the top.
 */
public final class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
    public final StickyHeaderHelper helper;
    public final StickyHeaderHelper.Callback binder;

    public HeaderDataObserver(StickyHeaderHelper helper, StickyHeaderHelper.Callback binder) {
        this.helper = helper;
        this.binder = binder;
    }

    @Override
    public void onChanged() {
        binder.onDrawableChanged();
        // The helper may not have a container yet; the refresh above still runs.
        if (helper.headerContainer != null) {
            helper.headerContainer.setVisibility(binder.hasGroup() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
