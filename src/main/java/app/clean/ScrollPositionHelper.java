/*
 * Handles header events from the cleaning results list on behalf of a CleanFragment. A group check
 * is passed straight to the adapter. An expand toggle first decides how to bring the header into
 * position and toggles it in place only when it already sits at the top. The fragment's adapter
 * and recyclerView are read on each call and must be set, otherwise an uninitialized-property
 * exception is thrown; the layout manager passed in is used only to find the last visible row.
 */
package app.clean;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.result.HeaderController;
import app.clean.result.ResultAdapter;
import app.clean.result.ResultItem;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollPositionHelper implements HeaderController.Listener {

    public final CleanFragment host;

    public final LinearLayoutManager layoutManager;

    public ScrollPositionHelper(CleanFragment cleanFragment, LinearLayoutManager linearLayoutManager) {
        this.host = cleanFragment;
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public final void onGroupChecked(final int position, ResultItem.GroupItem item) {
        ResultAdapter adapter = host.adapter;
        if (adapter != null) {
            adapter.applyGroupCheck(position, item);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override
    public final void onGroupExpandToggled(final int position, final ResultItem.GroupItem groupItem) {
        RecyclerView recyclerView = this.host.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // Null when the row is not currently laid out, for example when it is scrolled off screen;
        // the in-place toggle is then skipped.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            int top = holder.itemView.getTop();
            RecyclerView paddingSource = this.host.recyclerView;
            if (paddingSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            // The header sits at the top edge: toggle it in place
            if (top <= paddingSource.getPaddingTop()) {
                RecyclerView scrollTarget = this.host.recyclerView;
                if (scrollTarget == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                scrollTarget.scrollToPosition(position);
                // The flag is flipped before the adapter call, so toggleGroupChildren receives the
                // group with its new state.
                groupItem.expanded = !groupItem.expanded;
                ResultAdapter adapter = this.host.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.toggleGroupChildren(position, groupItem);
                return;
            }
        }
        // Close means the last visible row is at most 10 past the header, e.g. last visible 30 and
        // header 25 gives 5, so a smooth scroll is short; a header below the visible range gives a
        // negative gap and also smooth scrolls.
        if (this.layoutManager.findLastVisibleItemPosition() - position <= 10) {
            RecyclerView smoothTarget = this.host.recyclerView;
            if (smoothTarget == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            smoothTarget.smoothScrollToPosition(position);
        } else {
            // Otherwise the jump targets the row 5 past the header, e.g. header 5 with last
            // visible 30 jumps to row 10, so the list lands near the header.
            int jumpPosition = position + 5;
            ResultAdapter adapter = this.host.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // When that row does not exist, e.g. header 5 in a 9-item list gives 10 ≥ 9, the code
            // falls back to a plain smooth scroll.
            if (jumpPosition >= adapter.getItemCount()) {
                RecyclerView smoothTarget = this.host.recyclerView;
                if (smoothTarget == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                smoothTarget.smoothScrollToPosition(position);
            } else {
                // Jump close to the target first, then finish with a short scroll
                RecyclerView jumpTarget = this.host.recyclerView;
                if (jumpTarget == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                jumpTarget.scrollToPosition(jumpPosition);
                CleanFragment host = this.host;
                RecyclerView postTarget = host.recyclerView;
                if (postTarget == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                // Posted so it runs after the jump has been laid out; it receives the header
                // position, 0 and the host fragment.
                postTarget.post(new ScrollOrNotifyRunnable(position, 0, host));
            }
        }
    }
}
