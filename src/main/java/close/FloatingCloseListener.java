/*
 * Close handler bound to one floating view: only the fragment's current floating view closes,
 * scaling to 110% while fading out over 300 ms, with ClearAnimatorListener receiving the
 * animation's end.
 */
package close;

import analyzer.AnalyzerFragment;
import analyzer.ClearAnimatorListener;
import analyzer.ui.AnalyzeItemView;
import holder.ResultViewHolder;

/**
 * Closes a category's floating view: it shrinks and fades out, then is removed from the
 * fragment's container, and the fragment's rows are refreshed.
 */
public final class FloatingCloseListener implements AnalyzeItemView.CloseListener {
    public final AnalyzerFragment fragment;
    public final ResultViewHolder holder;
    public final AnalyzeItemView view;

    public FloatingCloseListener(AnalyzerFragment fragment, ResultViewHolder holder, AnalyzeItemView view) {
        this.fragment = fragment;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClose() {
        // A listener of a view already replaced or closed returns here, so it cannot clear a newer
        // view.
        if (fragment.floatingView != view) {
            return;
        }
        // Clearing the field first makes a repeated close return early, and the row refresh below
        // then sees no floating view.
        fragment.floatingView = null;
        view.animate().scaleX(1.1f).scaleY(1.1f).alpha(0f).setDuration(300)
                .setListener(new ClearAnimatorListener(fragment)).start();
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
