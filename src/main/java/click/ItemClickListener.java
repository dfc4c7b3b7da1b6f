/*
 * Row click handler that finds the owning AnalyzerFragment from the clicked view and asks it to
 * show the floating view for this row's item.
 */
package click;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import analyzer.AnalyzerFragment;
import app.analyze.AnalyzeItem;
import holder.ResultViewHolder;

/**
 * A click on a category row of the storage analysis: opens that category's floating view.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final AnalyzerFragment.ResultAdapter adapter;
    public final AnalyzeItem item;
    public final ResultViewHolder holder;
    public final int kind;

    public ItemClickListener(AnalyzerFragment.ResultAdapter adapter, AnalyzeItem item, ResultViewHolder holder, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // findFragment walks up from the view to the fragment holding it and throws
        // IllegalStateException when there is none.
        AnalyzerFragment fragment = FragmentManager.findFragment(view);
        fragment.showFloatingView(item, holder);
    }
}
