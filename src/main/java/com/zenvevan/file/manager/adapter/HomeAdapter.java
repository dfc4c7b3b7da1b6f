/*
 * Binds RootItem entries to home rows in a RecyclerView and passes row clicks to the listener.
 * setData rebuilds the items with one entry per authority and root id, then refreshes the whole
 * list. getItemViewType picks view type 1 for fixed rows and cleanable roots, and
 * onCreateViewHolder makes an ActionHolder for that type and a plain ItemHolder otherwise, both
 * from the same row layout. ActionHolder adds the free-space summary and the analyze or clean
 * button on top of the plain binding.
 */
package com.zenvevan.file.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.ui.RootItem;

import com.zenvevan.file.manager.R;

import format.FileSizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home list: storage roots (type 1) with an analyze or clean button, and shortcut and bookmark
 * roots (types 2 and 3) as plain rows; a cleanable shortcut (running processes) gets the clean
 * button too. Clicks go to the listener, the home screen.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ItemHolder> {

    /** Card clicks of the expandable home cards. */
    public interface Listener {
        default void onCardClick(CardHolder holder, boolean expanded) {
        }
    }

    /** What the home screen does with clicks on rows and their buttons. */
    public interface HomeItemListener extends Listener {
        void onActionButtonClick(ActionHolder holder, ImageButton view);

        void onRootInfoClick(ItemHolder holder, View view);

        void onItemClick(ItemHolder holder, View view);
    }

    public final Context context;
    public final List<RootItem> items;
    /**
     * May be null; every click handler checks it first and does nothing while it is unset.
     */
    public HomeItemListener listener;

    public HomeAdapter(Context context, ArrayList<RootItem> items) {
        this.context = context;
        // The adapter keeps the caller's list itself, so setData clears and refills that same
        // list.
        this.items = items;
    }

    public void setData(List<RootItem> data) {
        items.clear();
        // The view model hands the category roots both as fixed rows (type 1) and as shortcuts
        // (type 2); each root is shown once, where it comes first.
        Set<String> shown = new HashSet<>();
        if (data != null) {
            for (RootItem item : data) {
                // The key is authority, "/" and rootId, and the first occurrence is kept: [A as
                // type 1, B as type 2, A as type 2] leaves [A as type 1, B], so A keeps its button
                // row. Null data leaves the list empty.
                if (shown.add(item.rootInfo.authority + "/" + item.rootInfo.rootId)) items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a type 2 shortcut whose root is cleanable gets type 1, an ActionHolder and the
        // clean button; any other row gets type 0 and no button.
        return items.get(position).type == 1 || items.get(position).rootInfo.isCleanable() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_root, parent, false);
        // Both holder types share one layout; the plain holder finds the action button too, and
        // its bind hides it.
        return viewType == 1 ? new ActionHolder(view) : new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /** A root row: icon, title and summary; a long press on a bookmark edits it. */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_FLAG = 0;
        public RootItem rootItem;
        public final ImageView icon;
        public final TextView title;
        public final TextView summary;
        public final ImageButton action;

        public ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            summary = view.findViewById(R.id.summary);
            action = view.findViewById(R.id.action);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(this, v);
            });
            // Returning true consumes the long press, so the plain click does not fire as well.
            view.setOnLongClickListener(v -> {
                if (listener != null) listener.onRootInfoClick(this, v);
                return true;
            });
        }

        public void bind(RootItem item) {
            rootItem = item;
            if (item.rootInfo.icon != 0) icon.setImageResource(item.rootInfo.icon);
            title.setText(item.rootInfo.title);
            summary.setText(item.rootInfo.summary);
            // A null summary hides the line. Visibility is set on every bind because holders are
            // reused for other rows.
            summary.setVisibility(item.rootInfo.summary == null ? View.GONE : View.VISIBLE);
            // The base binding always hides the button; ActionHolder sets its visibility again
            // after calling this.
            action.setVisibility(View.GONE);
        }
    }

    /** A storage root row whose button analyzes or cleans the root. */
    public class ActionHolder extends ItemHolder {
        public ActionHolder(View view) {
            super(view);
            // Only ActionHolder wires the button, so a plain row's button has no click handler.
            action.setOnClickListener(v -> {
                if (listener != null) listener.onActionButtonClick(this, (ImageButton) v);
            });
        }

        @Override
        public void bind(RootItem item) {
            super.bind(item);
            // A storage volume tells its free and total space; a root with no known size keeps its summary.
            if (item.rootInfo.isStorage() && item.rootInfo.totalBytes > 0) {
                summary.setText(context.getString(R.string.storage_free_of_total,
                        FileSizeFormatter.formatSize(item.rootInfo.availableBytes), FileSizeFormatter.formatSize(item.rootInfo.totalBytes)));
                summary.setVisibility(View.VISIBLE);
            }
            // A cleanable root shows the clean icon and the clean description, and clean wins when
            // a root is also analyzable. An analyzable root that is not cleanable shows the info
            // icon labelled analyze. A root that is neither hides the button.
            action.setVisibility(item.rootInfo.isCleanable() || item.rootInfo.isAnalyzable() ? View.VISIBLE : View.GONE);
            action.setImageResource(item.rootInfo.isCleanable() ? R.drawable.ic_clean : android.R.drawable.ic_menu_info_details);
            action.setContentDescription(context.getString(item.rootInfo.isCleanable() ? R.string.clean : R.string.analyze));
        }
    }

    /** An expandable card of the home list. */
    public class CardHolder extends RecyclerView.ViewHolder {
        public final HomeAdapter outer = HomeAdapter.this;
        /**
         * Open state of the card; it starts false.
         */
        public boolean expanded;

        public CardHolder(View view) {
            super(view);
        }
    }

    /** A horizontal layout manager that gives every child the same fixed width. */
    public static class WidthFixedLinearLayoutManager extends LinearLayoutManager {
        public final int itemWidth;

        public WidthFixedLinearLayoutManager(Context context, int itemWidth) {
            super(context, RecyclerView.HORIZONTAL, false);
            this.itemWidth = itemWidth;
        }

        public void applyFixedWidth(RecyclerView.LayoutParams params) {
            // Only the width changes; the other values in the given params stay as they were.
            params.width = itemWidth;
        }
    }
}
