/*
 * Wraps an already-inflated downloader page and looks up each of its views once, so the fragment
 * can drive the list, the swipe-refresh, the empty text, the progress bar, the close button and
 * the title item through typed fields. bind does no inflating; the view must already carry this
 * layout.
 */
package com.zenvevan.file.manager.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvevan.file.manager.R;

/**
 * Views of layout fragment_downloader: the download list with its refresh, empty and progress
 * states, the close button and the address bar holding the page title.
 */
public final class FragmentDownloaderBinding {

    /** The address bar included in the page; it shows one path item. */
    public static final class Indicator {
        public final View root;
        public final TextView pathItem;

        public Indicator(View root) {
            this.root = root;
            // Looked up inside the included address bar, not in the page root.
            this.pathItem = root.findViewById(R.id.path_item);
        }
    }

    public final View root;
    public final RecyclerView recyclerView;
    public final ImageView closePage;
    public final Indicator indicator;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView empty;
    public final ProgressBar progressBar;

    private FragmentDownloaderBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.closePage = root.findViewById(R.id.close_page);
        // The included address bar must be present under R.id.indicator; a missing view makes the
        // Indicator constructor throw a NullPointerException.
        this.indicator = new Indicator(root.findViewById(R.id.indicator));
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.empty = root.findViewById(R.id.empty);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentDownloaderBinding bind(View view) {
        return new FragmentDownloaderBinding(view);
    }
}
