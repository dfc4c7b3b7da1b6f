/*
 * Drives a floating group header for the result list. As rows are bound, it records which group
 * the bound row belongs to and that group's adapter position, then fills one inflated header view
 * from it. Checking the header's box writes the new state into the group and reports it to the
 * Listener. Tapping the header reports an expand toggle. Both handlers do nothing until a group
 * and a position are known. inflateHeader must run before any bind reaches bindHeader, which reads
 * headerBinding without a null check.
 */
package app.clean.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import stats.AdStatistics;
import databinding.GroupHeaderBinding;
import graphics.TintUtils;
import format.FileSizeFormatter;
import kotlin.jvm.internal.Intrinsics;
import app.prefs.AppSettings;
import sticky.StickyHeaderHelper;
import theme.ThemeManager;

import com.zenvevan.file.manager.R;

public final class HeaderController implements StickyHeaderHelper.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final Listener listener;

    /**
     * Created once by inflateHeader and reused for every group shown afterwards.
     */
    public GroupHeaderBinding headerBinding;
    public ResultItem.GroupItem group;
    /**
     * Set when the bound group differs from the previous one; bindHeader uses it once to skip the
     * checkbox animation.
     */
    public boolean stateChanged;
    /**
     * Adapter position of the current group's row, or -1 when there is none; the click and check
     * handlers ignore input while it is -1.
     */
    public int position;

    public HeaderController(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.position = -1;
    }

    @Override
    public final boolean hasGroup() {
        return group != null;
    }

    @Override
    public final void onDrawableChanged() {
        bindHeader();
    }

    @Override
    public final void onViewHolderBound(RecyclerView.ViewHolder holder) {
        if (holder instanceof ResultAdapter.ResultViewHolder) {
            ResultItem item = ((ResultAdapter.ResultViewHolder) holder).item;
            if (item instanceof ResultItem.GroupItem) {
                ResultItem.GroupItem group = (ResultItem.GroupItem) item;
                // Compared by equals before the field is replaced, so rebinding the same group
                // keeps the checkbox animation.
                stateChanged = !Intrinsics.areEqual(group, this.group);
                this.group = group;
                position = holder.getBindingAdapterPosition();
                bindHeader();
            } else if (item instanceof ResultItem.ChildItem) {
                ResultItem.ChildItem child = (ResultItem.ChildItem) item;
                // Children that no group has adopted keep index -1 and leave the header unchanged.
                if (child.index >= 0) {
                    stateChanged = !Intrinsics.areEqual(child.group, this.group);
                    group = child.group;
                    // Children sit right after their group in index order, so the group's row is
                    // index + 1 rows up; e.g. a child with index 2 bound at position 7 gives group
                    // position 4.
                    position = holder.getBindingAdapterPosition() - child.index - 1;
                    bindHeader();
                }
            }
        } else {
            // Any other holder type clears the header state.
            stateChanged = !Intrinsics.areEqual(null, group);
            group = null;
            position = -1;
        }
    }

    @Override
    public final boolean canFloatOver(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder viewHolder) {
        // The header may float only over group rows; the first holder argument plays no part.
        if (viewHolder instanceof ResultAdapter.ResultViewHolder) {
            return ((ResultAdapter.ResultViewHolder) viewHolder).item instanceof ResultItem.GroupItem;
        }
        return false;
    }

    public final void bindHeader() {
        if (group == null) return;
        // Detached first so the setChecked below, which only mirrors the model, does not run
        // onCheckedChanged and notify the listener again.
        headerBinding.checkBox.setOnCheckedChangeListener(null);
        headerBinding.icon.setImageDrawable(group.getIcon(context));
        headerBinding.title.setText(group.name());
        headerBinding.size.setText(FileSizeFormatter.format(group.childSize));
        headerBinding.checkBox.setChecked(group.checked);
        if (stateChanged) {
            stateChanged = false;
            // Snaps the checkbox to its new state instead of animating from the previous group's
            // state.
            headerBinding.checkBox.jumpDrawablesToCurrentState();
        }
        // Rotated 180 degrees while expanded and 0 while collapsed, the same rule ResultViewHolder
        // applies to group rows.
        headerBinding.expandArrow.setRotation(group.expanded ? 180F : 0F);

        // Tinted with the primary color on each bind; if the drawable cannot be loaded, the icon
        // gets no background.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_round);
        headerBinding.icon.setBackground(background != null ? TintUtils.tint(background, AppSettings.getPrimaryColor()) : null);
        headerBinding.checkBox.setOnCheckedChangeListener(this);
    }

    public final FrameLayout inflateHeader(ViewGroup parent) {
        // Inflation and lookups happen only on the first call; later calls return the same root.
        if (headerBinding == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_result_group_item, parent, false);
            // inflate was told not to attach, so the view is attached to parent only here.
            parent.addView(itemView);
            // id of the first view that could not be found, reported if binding fails
            int missingId = R.id.checkbox;
            // Each required child is looked up in turn; the first null stops the chain with
            // missingId naming that view, and the binding is created only when all five children
            // are found.
            AppCompatCheckBox checkBox = (AppCompatCheckBox) AdStatistics.findChildView(R.id.checkbox, itemView);
            AppCompatCheckBox appCompatCheckBox = checkBox;
            if (checkBox != null) {
                missingId = R.id.content_container;
                ConstraintLayout contentContainer = (ConstraintLayout) AdStatistics.findChildView(R.id.content_container, itemView);
                if (contentContainer != null) {
                    missingId = R.id.expand_arrow;
                    ImageView expandArrow = (ImageView) AdStatistics.findChildView(R.id.expand_arrow, itemView);
                    ImageView imageView = expandArrow;
                    if (expandArrow != null) {
                        missingId = R.id.icon;
                        ImageView icon = (ImageView) AdStatistics.findChildView(R.id.icon, itemView);
                        ImageView imageView2 = icon;
                        if (icon != null) {
                            missingId = R.id.title;
                            TextView title = (TextView) AdStatistics.findChildView(R.id.title, itemView);
                            TextView textView = title;
                            if (title != null) {
                                missingId = R.id.tv_size;
                                TextView size = (TextView) AdStatistics.findChildView(R.id.tv_size, itemView);
                                TextView textView2 = size;
                                if (size != null) {
                                    headerBinding = new GroupHeaderBinding((FrameLayout) itemView, appCompatCheckBox, imageView, imageView2, textView, textView2);
                                    ThemeManager theme = ThemeManager.INSTANCE;
                                    checkBox.setButtonTintList(android.content.res.ColorStateList.valueOf(AppSettings.getAccentColor()));
                                    headerBinding.root.setOnClickListener(this);
                                }
                            }
                        }
                    }
                }
            }
            if (headerBinding == null) {
                // Fails with the resource name of the view that was not found.
                throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId)));
            }
        }
        FrameLayout root = headerBinding.root;
        return root;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored until onViewHolderBound has supplied a group and a position.
        if (group != null && position != -1) {
            if (group != null) {
                // The model is updated before the listener runs, so the listener sees the new
                // state.
                group.checked = isChecked;
            }
            Listener listener = this.listener;
            if (group == null) Intrinsics.throwNpe();
            listener.onGroupChecked(position, group);
        }
    }

    @Override
    public final void onClick(View v) {
        // Only clicks on the header root count here; the checkbox has its own listener.
        if (Intrinsics.areEqual(v, headerBinding.root)) {
            if (group != null && position != -1) {
                Listener listener = this.listener;
                if (group == null) Intrinsics.throwNpe();
                listener.onGroupExpandToggled(position, group);
            }
        }
    }

    /**
     * Receives header actions together with the group's adapter position, as computed in
     * onViewHolderBound.
     */
    public interface Listener {
        void onGroupChecked(int position, ResultItem.GroupItem group);

        void onGroupExpandToggled(int position, ResultItem.GroupItem group);
    }
}
