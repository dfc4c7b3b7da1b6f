/*
 * List fragment that shows a RecyclerView from fragment_recycler_content and switches between a
 * progress container and the list container. ensureViews binds the views once per view lifecycle:
 * it attaches the layout manager, the touch listener and any pending adapter, and starts on the
 * progress indicator when no adapter is set. setAdapter and setListShown drive the switch with
 * fade animations. onDestroyView clears the view references so the next view is bound afresh.
 */
package app.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.RecyclerViewPlus;

import app.files.BillingConstants;

import java.util.ArrayList;

import app.transfer.ui.QueueAdapter;

public class RecyclerListFragment extends BaseListFragment {
    /**
     * Posts focusRunnable after binding; onDestroyView removes it.
     */
    public final Handler handler = new Handler();

    /**
     * Can be set before the views exist; ensureViews then hands it to the RecyclerView.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public LinearLayoutManager layoutManager;
    public String loadingText;
    public CharSequence emptyText;
    public TextView emptyView;
    public TextView loadingView;
    public RecyclerViewPlus recyclerView;
    /**
     * Tracks which container is visible, so repeated calls with the same value do nothing.
     */
    public boolean listShown;
    public View listContainer;
    public View progressContainer;

    /**
     * Default item callbacks, all of which do nothing. RecyclerTouchListener calls only
     * onItemClick and onItemViewLongPress on this object.
     */
    public final RecyclerTouchListener.ItemActionListener itemListener = new RecyclerTouchListener.ItemActionListener() {
        @Override
        public boolean shouldInterceptTouch(int position, View view) {
            return false;
        }

        @Override
        public void onItemClick(int position, View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        @Override
        public boolean[] getSelectionState(int position, View v) {
            return android.support.v4.media.session.SharedHelpers.defaultSelectionState();
        }

        @Override
        public void onItemLongClick(int position, View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        @Override
        public void onItemViewLongPress(View itemView) {
            switch (itemView.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Writes loadingText into the loading view, then shows the progress container when show is
     * true and the list otherwise, animating the switch.
     */
    public final void showLoading(boolean show) {
        String message = loadingText;
        ensureViews();
        if (loadingView != null) {
            loadingView.setText(message);
        }
        setListShown(!show, true);
    }

    public final void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Returns early when there is no progress container, for example when the root view is itself
     * a RecyclerView, or when the requested state is already current. For example,
     * setListShown(false, true) on a visible list blanks the empty text, fades the progress in and
     * the list out, then sets the list to GONE.
     */
    public final void setListShown(boolean shown, boolean animate) {
        ensureViews();
        if (progressContainer == null) {
            return;
        }
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (emptyView != null) {
                emptyView.setText("");
            }
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before any view exists; ensureViews attaches it once the RecyclerView is found.
        layoutManager = new LinearLayoutManager(getActivity());
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        loadingText = getString(R.string.loading);
        return inflater.inflate(R.layout.fragment_recycler_content, container, false);
    }

    @Override
    public void onDestroyView() {
        // The pending focus callback reads recyclerView, which is set to null on the next line, so
        // it has to be removed first.
        handler.removeCallbacks(focusRunnable);
        recyclerView = null;
        listShown = false;
        listContainer = progressContainer = emptyView = null;
        layoutManager = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureViews();
    }

    public final void ensureViews() {
        if (recyclerView != null) {
            // already ensured
            return;
        }

        View root = getView();
        if (root == null) {
            return;
        }
        // A bare RecyclerView root leaves the empty, progress and list views null, so only the
        // list itself is managed.
        if (root instanceof RecyclerView) {
            recyclerView = (RecyclerViewPlus) root;
        } else {
            emptyView = root.findViewById(android.R.id.empty);
            progressContainer = root.findViewById(R.id.progressContainer);
            loadingView = root.findViewById(R.id.loading);
            listContainer = root.findViewById(R.id.listContainer);
            View rawListView = root.findViewById(R.id.recyclerview);
            // The layout must contain R.id.recyclerview, or binding fails with a RuntimeException.
            if (rawListView == null) {
                throw new RuntimeException(
                        "Your content must have a ListView whose id attribute is "
                                + "'R.id.recyclerview'");
            }
            try {
                RecyclerView listView = (RecyclerView) rawListView;
            } catch (Exception ignored) {
                throw new RuntimeException("Content has view with id attribute "
                        + "'android.R.id.list' that is not a ListView class");
            }
            // The view must be a RecyclerViewPlus for this cast to succeed. emptyView is used
            // directly below, so the layout must also contain android.R.id.empty.
            recyclerView = (RecyclerViewPlus) rawListView;
            emptyView.setText(emptyText);
        }
        // Marked shown first, so the setListShown(false, false) call below really hides the list
        // instead of returning early.
        listShown = true;
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), itemListener));
        // The pending adapter is cleared before setAdapter, so setAdapter treats it as a first
        // adapter.
        if (adapter != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> a;
            a = adapter;
            adapter = null;
            setAdapter(a);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        // Focus is requested on a later message-loop turn, after binding has finished.
        handler.post(focusRunnable);
    }

    /**
     * Empty text drives visibility: "" or null sets the view to GONE, and any other text sets it
     * to VISIBLE. The text is also kept in emptyText so a later binding restores it.
     */
    public final void setEmptyText(String text) {
        ensureViews();
        if (emptyView == null) {
            return;
        }
        emptyView.setText(text);
        boolean hasText = !TextUtils.isEmpty(text);
        String[] entries = BillingConstants.ENTRIES;
        emptyView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        emptyText = text;
    }

    /**
     * Before the views exist, the adapter is only stored. The first adapter given to a hidden list
     * reveals it, and the switch animates only when the view is attached to a window.
     */
    public final void setAdapter(RecyclerView.Adapter adapter) {
        final boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * Needs a non-null recyclerView when it runs, which is why onDestroyView removes it.
     */
    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.focusableViewAvailable(recyclerView);
        }
    };

    /**
     * Turns RecyclerView touches into item callbacks without ever intercepting, so the list keeps
     * scrolling. Each event over a child first stamps the child and its adapter position on the
     * gesture listener, then feeds the GestureDetector. A single tap reaches onItemClick and a
     * long press reaches onItemViewLongPress.
     */
    public static final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public final GestureClickListener gestureListener;
        public final GestureDetector gestureDetector;
        public final ItemActionListener listener;

        public RecyclerTouchListener(FragmentActivity ctx, final ItemActionListener listener) {
            this.listener = listener;
            gestureListener = new GestureClickListener();
            gestureDetector = new GestureDetector(ctx, gestureListener);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Touches that land between children are not passed to the detector. The position can
            // be RecyclerView.NO_POSITION for a child that has no adapter position.
            if (child != null && listener != null) {
                gestureListener.view = child;
                gestureListener.position = rv.getChildAdapterPosition(child);
                gestureDetector.onTouchEvent(e);
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        /**
         * view and position hold the values from the most recent intercepted event over a child.
         */
        public final class GestureClickListener extends GestureDetector.SimpleOnGestureListener {
            public View view;
            public int position;

            @Override
            public boolean onSingleTapUp(MotionEvent evt) {
                listener.onItemClick(position, view);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent evt) {
                listener.onItemViewLongPress(view);
            }
        }

        public interface ItemActionListener {
            void onItemClick(int position, View v);

            boolean shouldInterceptTouch(int position, View v);

            void onItemLongClick(int position, View v);

            void onItemViewLongPress(View itemView);

            boolean[] getSelectionState(int position, View v);
        }
    }

    public interface ItemEventListener {
        void onItemAction(QueueAdapter.QueueViewHolder h, View anchor);

        void onItemSelected(RecyclerView.ViewHolder h, View view, int position);

        void onItemLongClick(RecyclerView.ViewHolder h, View view, int position);
    }
}
