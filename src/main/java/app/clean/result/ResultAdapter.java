/*
 * Shows cleanup results as a flat RecyclerView list in which group rows are followed by their
 * children while expanded. The items list holds every visible row: expanding inserts a group's
 * children after its row and collapsing removes them, each with matching insert, remove and change
 * notifications. Check changes flow from a group down to all its children, and from a child up to
 * its group while that group is expanded. Follow-up refreshes are posted to the RecyclerView with
 * small integer payloads so bound rows repaint only the affected views. Tapping a child row opens
 * its details through the hosting activity.
 */
package app.clean.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.DetailFragment;
import app.clean.ScrollOrNotifyRunnable;
import graphics.TintUtils;
import format.FileSizeFormatter;
import app.prefs.AppSettings;
import theme.ThemeManager;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import model.DocumentInfo;

import java.util.List;
import java.util.Objects;

public final class ResultAdapter extends RecyclerView.Adapter {
    public final Context context;
    public LayoutInflater inflater;
    public final RecyclerView recyclerView;
    /**
     * Never assigned in this class; while null the adapter reports zero rows.
     */
    public List<ResultItem> items;

    public ResultAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Copies the group's checked flag, already set by the caller, onto every child; child rows are
     * refreshed only when the group is expanded, since collapsed children have no rows.
     */
    public final void applyGroupCheck(int position, ResultItem.GroupItem group) {
        for (ResultItem.ChildItem child : group.children) {
            child.checked = group.checked;
        }
        if (group.expanded) {
            // Posted rather than notified directly, so the refresh runs after the current callback
            // returns.
            recyclerView.post(new GroupRefresher(this, position, group));
        }
    }

    public final void toggleGroupChildren(int position, ResultItem.GroupItem group) {
        int nextPosition = position + 1;
        if (group.expanded) {
            // Children are inserted only if the next row does not already carry the group's key,
            // so they are not added twice; the group's key is its first child's key.
            if (nextPosition >= items.size() || items.get(nextPosition).key() != group.key()) {
                items.addAll(nextPosition, group.children);
                notifyItemRangeInserted(nextPosition, group.children.size());
            }
        } else {
            // The same key test tells whether the children are currently shown before they are
            // removed.
            if (nextPosition < items.size() && items.get(nextPosition).key() == group.key()) {
                // The count is the group's full child list, matching what was inserted on expand.
                notifyItemRangeRemoved(nextPosition, group.children.size());
                items.removeAll(group.children);
            }
        }
        // Payload 1 makes the group row repaint only its expand arrow.
        notifyItemChanged(position, Integer.valueOf(1));
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // 0 marks a group row and 1 a child row; onCreateViewHolder picks the layout by the same
        // numbers.
        if (items != null) return items.get(position) instanceof ResultItem.GroupItem ? 0 : 1;
        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ResultViewHolder) holder).bind(position, null);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ((ResultViewHolder) holder).bind(position, payloads);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created lazily from the first parent and reused for all later rows.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(viewType == 0 ? R.layout.clean_result_group_item : R.layout.clean_result_child_item, parent, false);
        return new ResultViewHolder(itemView);
    }

    public final class ResultViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        public ResultItem item;
        /**
         * Caches findViewById results per id; ids that are not found are not cached and are looked
         * up again on each call.
         */
        public final SparseArray<View> views = new SparseArray<>();

        public CheckBox checkBox;

        public ResultViewHolder(View itemView) {
            super(itemView);
            // Both layouts must contain R.id.checkbox, since it is used without a null check.
            checkBox = findView(R.id.checkbox);
            ThemeManager theme = ThemeManager.INSTANCE;
            checkBox.setButtonTintList(android.content.res.ColorStateList.valueOf(AppSettings.getAccentColor()));
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Reads the row from items at position, so items must already reflect any notified insert
         * or removal.
         */
        public final void bind(int position, Object payloads) {
            ResultItem item = items.get(position);
            this.item = item;
            // Detached during binding so that restoring the model's state does not fire
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener(null);
            // payload 0 refreshes only the check state, payload 1 only the expand arrow
            if (payloads instanceof List && !((List) payloads).isEmpty()) {
                // Only the first payload is considered; an empty list or null means a full bind.
                Object payload = ((List) payloads).get(0);
                if (payload instanceof Integer && (Integer) payload == 0) {
                    checkBox.setChecked(item.checked);
                } else if (payload instanceof Integer && (Integer) payload == 1 && item instanceof ResultItem.GroupItem) {
                    ImageView arrow = findView(R.id.expand_arrow);
                    if (arrow != null) arrow.setRotation(((ResultItem.GroupItem) item).expanded ? 180F : 0F);
                }
            } else {
                ImageView imageView = findView(R.id.icon);
                imageView.setImageDrawable(item.getIcon(context));
                TextView textView = findView(R.id.title);
                textView.setText(item.name());
                // The description and extra-info views are null-checked, while the icon, title and
                // size views are used directly.
                textView = findView(R.id.desc);
                if (textView != null) textView.setText(item.getDescription());
                textView = findView(R.id.tv_size);
                textView.setText(FileSizeFormatter.format(item.size()));
                checkBox.setChecked(item.checked);
                // Only group rows get the arrow rotation and a round icon background tinted with
                // the primary color; requireNonNull fails at once if that drawable cannot be
                // loaded, and child rows clear the background.
                if (item instanceof ResultItem.GroupItem) {
                    ImageView arrow = findView(R.id.expand_arrow);
                    if (arrow != null) arrow.setRotation(((ResultItem.GroupItem) item).expanded ? 180F : 0F);

                    Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_round);
                    Objects.requireNonNull(background);
                    imageView.setBackground(TintUtils.tint(background, AppSettings.getPrimaryColor()));
                } else {
                    imageView.setBackground(null);
                }
                textView = findView(R.id.extra_info);
                if (textView != null) {
                    // Visibility is set for every item, so a reused view never keeps the previous
                    // item's setting.
                    if (item.hasExtraInfo()) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
            checkBox.setOnCheckedChangeListener(this);
        }

        public final <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                if (view != null) views.put(id, view);
            }
            return (T) view;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // -1 means the holder has no adapter position, for example while its row is being
            // removed; the change is then dropped.
            if (getBindingAdapterPosition() == -1) return;
            ResultItem item = items.get(getBindingAdapterPosition());
            item.checked = isChecked;
            // A group pushes its new state down to its children.
            if (item instanceof ResultItem.GroupItem) {
                applyGroupCheck(getBindingAdapterPosition(), (ResultItem.GroupItem) item);
            } else if (item instanceof ResultItem.ChildItem) {
                // walk back to the owning group and sync its check state with its children
                for (int groupPosition = getBindingAdapterPosition(); groupPosition >= 0; groupPosition--) {
                    if (items.get(groupPosition) instanceof ResultItem.GroupItem) {
                        ResultItem.GroupItem group = (ResultItem.GroupItem) items.get(groupPosition);
                        // A collapsed group keeps its state; an expanded one becomes checked only
                        // when every child is checked, e.g. unchecking one of three children
                        // unchecks the group.
                        if (group.expanded) {
                            boolean allChecked = true;
                            for (ResultItem.ChildItem child : group.children) {
                                if (!child.checked) {
                                    allChecked = false;
                                    break;
                                }
                            }
                            group.checked = allChecked;
                            // Passes the group's position and payload 1 to ScrollOrNotifyRunnable,
                            // posted so it runs after this callback.
                            recyclerView.post(new ScrollOrNotifyRunnable(groupPosition, 1, ResultAdapter.this));
                        }
                        // Stops at the nearest group row above, which owns this child.
                        return;
                    }
                }
            }
        }

        @Override
        public final void onClick(View v) {
            if (getBindingAdapterPosition() == -1) return;
            ResultItem item = items.get(getBindingAdapterPosition());
            if (item instanceof ResultItem.GroupItem) {
                // expanded is flipped first because toggleGroupChildren chooses between insert and
                // remove from the new value.
                if (v == itemView) {
                    ResultItem.GroupItem group = (ResultItem.GroupItem) item;
                    group.expanded = !group.expanded;
                    toggleGroupChildren(getBindingAdapterPosition(), (ResultItem.GroupItem) item);
                }
            } else if (v == itemView) {
                // Child rows open details for the file at the item's path through
                // DetailFragment.show; if the path maps to no URI or document, the tap does
                // nothing.
                Uri uri = ExternalStorageProvider.getUriForPath(item.getPath());
                if (uri == null) return;
                DocumentInfo documentInfo = DocumentInfo.fromUri(uri);
                if (documentInfo == null) return;
                DocumentsActivity documentsActivity = DocumentsActivity.fromContext(context);
                DetailFragment.show(
                        documentsActivity.getSupportFragmentManager(),
                        documentInfo, true, true
                );
            }
        }
    }
}
