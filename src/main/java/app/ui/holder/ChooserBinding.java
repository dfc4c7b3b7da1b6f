/*
 * Holds the views of the file picker dialog so callers reach them by field instead of repeated
 * lookups. It only stores what the constructor receives and does no inflation, lookup or null
 * checks itself.
 */
package app.ui.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

/**
 * The views of the picker's dialog (layout dialog_file_chooser).
 */
public final class ChooserBinding {
    public final FrameLayout root;
    public final PathIndicatorView addressbar;
    public final ImageView back;
    public final TextView empty;
    public final ProgressBar progressbar;
    public final RecyclerView recyclerview;
    public final SwipeRefreshLayout refreshLayout;
    public final ImageView sort;

    /**
     * Arguments are stored in declaration order; back and sort are both ImageView, so swapping
     * them still compiles and only misbehaves at run time.
     */
    public ChooserBinding(FrameLayout root, PathIndicatorView addressbar, ImageView back, TextView empty,
                          ProgressBar progressbar, RecyclerView recyclerview, SwipeRefreshLayout refreshLayout,
                          ImageView sort) {
        this.root = root;
        this.addressbar = addressbar;
        this.back = back;
        this.empty = empty;
        this.progressbar = progressbar;
        this.recyclerview = recyclerview;
        this.refreshLayout = refreshLayout;
        this.sort = sort;
    }
}
