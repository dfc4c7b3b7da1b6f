/*
 * Base view for one analysis category card. The constructor inflates the layout a subclass names
 * and then calls initViews. setAnalyzeResult finds the category whose type matches getResultType
 * and stores the state and that index. It then either closes the card through the close listener
 * when the subclass reports no result, or fills the shared header with bindResult and lets the
 * subclass redraw in refreshView. The menu hooks and onClick do nothing here, and
 * onMenuItemSelected returns false, so subclasses override only what they use.
 */
package analyzer.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analyze.AnalyzeState;
import app.support.SupportUtils;

import callback.DefaultCloseListener;

import com.zenvevan.file.manager.R;

public abstract class AnalyzeItemView extends LinearLayout implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public AnalyzeState analyzeResult;
    public CloseListener closeListener;
    public int selectedIndex;

    public AnalyzeItemView(Context context) {
        super(context);
        // Inflation has to come before initViews, because subclasses look up their child views in
        // the layout returned by getLayoutId.
        inflate(getContext(), getLayoutId(), this);
        setBackgroundColor(SupportUtils.getAttrColor(android.R.attr.colorBackground,getContext()));
        setOrientation(VERTICAL);
        setClickable(true);
        initViews();
    }

    public abstract int getLayoutId();

    public abstract int getResultType();

    public CloseListener getCloseListener() {
        // When no listener is set, this returns a new DefaultCloseListener on each call, but
        // setAnalyzeResult reads the field directly and does not use this fallback.
        return closeListener == null ? new DefaultCloseListener(28) : closeListener;
    }

    public abstract void initViews();

    public abstract void refreshView();

    public abstract boolean hasNoResult();

    public void onPrepareMenu() {

    }

    public void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public final void bindResult() {
        // Needs analyzeResult set and selectedIndex valid, and the layout must contain
        // analyze_item with tv_summary, tv_title and tv_size, or this throws.
        View view = findViewById(R.id.analyze_item);
        ((TextView) view.findViewById(R.id.tv_summary)).setText(analyzeResult.categories.get(selectedIndex).path);
        ((TextView) view.findViewById(R.id.tv_title)).setText(analyzeResult.categories.get(selectedIndex).name);
        ((TextView) view.findViewById(R.id.tv_size)).setText(analyzeResult.categories.get(selectedIndex).sizeProvider.getSize());
    }

    @Override
    public void onClick(View view) {

    }

    public void setAnalyzeResult(AnalyzeState state) {
        // -1 marks "no match"; the loop stops at the first category with the wanted type.
        int index = -1;
        for (int i = 0; i < state.categories.size(); i++) {
            if (state.categories.get(i).type == getResultType()) {
                index = i;
                break;
            }
        }
        // With no matching category the view keeps its earlier state and index and nothing is
        // redrawn.
        if (index != -1) {
            selectedIndex = index;
            analyzeResult = state;
            // hasNoResult runs after both fields are set, so subclasses can read analyzeResult and
            // selectedIndex there; with no listener set this path throws instead of binding.
            if (hasNoResult()) {
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    throw new RuntimeException("close listener cant't be null");
                }
            } else {
                bindResult();
                refreshView();
            }
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }

}
