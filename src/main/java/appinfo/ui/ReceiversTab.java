/*
 * Builds the broadcast-receiver tab: a list of ReceiverItem wrappers around ActivityInfo, shown by
 * a lazily created fragment as expandable cards. The fragment reads the list through its holder
 * field, which must link back to the tab; without that link or its list, the adapter shows
 * nothing. Each card shows the receiver class and, when expanded, its formatted permission and
 * exported flag. Tapping the header toggles the details, tapping a detail row opens an explanatory
 * dialog, and long-pressing the header or the permission row copies its text.
 */
package appinfo.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apk.ApkScanner;
import app.support.SupportUtils;
import appinfo.AppInfoUriProvider;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import app.base.BaseDialogFragment;
import theme.ColorUtils;

import java.util.ArrayList;

public final class ReceiversTab implements InfoTab {
    /**
     * Display order of the cards; indexed directly by adapter position.
     */
    public ArrayList<ReceiverItem> items;

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ReceiversFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_broadcast_receiver);
    }

    /**
     * The creator must set holder before the list is bound; context comes from onAttach.
     */
    public static class ReceiversFragment extends Fragment {
        public ReceiversTab holder;
        public Context context;
        public RecyclerView recyclerView;
        public ReceiversAdapter adapter;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        // UI
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the list only on the first call, so the decoration is added once even if the
            // view is requested again.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_broadcast_receiver, container, false);
                ColorUtils.applyColors(recyclerView, ((AppInfoUriProvider) AppInfoGlobals.config).helper);
                adapter = new ReceiversAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Read once from the theme when the decoration is made.
                    private final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Half padding between cards, full padding above the first and below the
                        // last; with padding 16, each inner gap is 8+8=16.
                        int position = parent.getChildAdapterPosition(view);
                        outRect.left = padding;
                        outRect.right = padding;
                        outRect.top = padding / 2;
                        outRect.bottom = padding / 2;
                        if (position == 0) {
                            outRect.top = padding;
                        } else if (position == adapter.getItemCount() - 1) {
                            outRect.bottom = padding;
                        }
                    }
                });
            }
            return recyclerView;
        }

        // adapter
        public final class ReceiversAdapter extends RecyclerView.Adapter<ReceiversAdapter.ReceiverViewHolder> {
            public LayoutInflater inflater;

            /**
             * Depends on context, which onAttach sets before onCreateView creates this adapter.
             */
            public ReceiversAdapter() {
                inflater = LayoutInflater.from(context);
            }

            @NonNull
            @Override
            public ReceiverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.appi_item_appinfo_receiver, parent, false);
                return new ReceiverViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ReceiverViewHolder holder, int position) {
                // The view-holder parameter shadows the fragment's holder field, hence the
                // qualified ReceiversFragment.this.holder.
                ReceiverItem item = ReceiversFragment.this.holder.items.get(position);
                ActivityInfo activityInfo = item.activityInfo;
                // The permission and exported values are passed through ApkScanner's formatters
                // before display.
                holder.permission.setText(ApkScanner.formatText(activityInfo.permission));
                holder.exported.setText(ApkScanner.formatBoolean(activityInfo.exported));
                holder.className.setText(activityInfo.name);
                // Re-applies the item's stored expanded flag so a recycled card does not keep the
                // previous item's state.
                holder.detailsContainer.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                // Zero when the tab link or its list is null, so binding never reads a missing
                // list.
                return holder != null && holder.items != null ? holder.items.size() : 0;
            }

            /**
             * Listeners are attached to the parent row of each value TextView; the exported row
             * gets a click listener only, so long-pressing it does not copy.
             */
            public final class ReceiverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
                public View detailsContainer;
                public View headContainer;
                public ImageView arrow;
                public TextView className;
                public TextView permission;
                public View permissionRow;
                public TextView exported;
                public View exportedRow;

                public ReceiverViewHolder(View itemView) {
                    super(itemView);
                    detailsContainer = itemView.findViewById(R.id.details_container);
                    headContainer = itemView.findViewById(R.id.head_container);
                    arrow = itemView.findViewById(R.id.arrow);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);
                    className = itemView.findViewById(R.id.tv_class);
                    permission = itemView.findViewById(R.id.permission);
                    permissionRow = (View) permission.getParent();
                    permissionRow.setOnClickListener(this);
                    permissionRow.setOnLongClickListener(this);
                    exported = itemView.findViewById(R.id.exported);
                    exportedRow = (View) exported.getParent();
                    exportedRow.setOnClickListener(this);
                }

                /**
                 * Titled with the row label and its current value; the dialog theme is applied
                 * after show.
                 */
                public void showDescriptionDialog(int resid, String title) {
                    AlertDialog ad = new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(resid)
                            .setNegativeButton(android.R.string.ok, null)
                            .show();
                    BaseDialogFragment.applyDialogTheme(ad);
                }

                @Override
                public void onClick(View v) {
                    // Ignores clicks while the holder has no adapter position, which avoids
                    // indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Here holder is the fragment's tab field, not a view holder.
                    ReceiverItem item = holder.items.get(position);
                    if (v == headContainer) {
                        // Reads the old flag for the arrow angle and the visibility before
                        // flipping it; opening rotates to 180, closing back to 0.
                        arrow.animate().rotation(item.expanded ? 0 : 180).start();
                        detailsContainer.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                        item.expanded = !item.expanded;
                    } else if (v == permissionRow) {
                        showDescriptionDialog(R.string.appi_receiver_permission_description,
                                context.getString(R.string.appi_receiver_permission) + ": " + permission.getText());
                    } else if (v == exportedRow) {
                        showDescriptionDialog(R.string.appi_receiver_exported_description,
                                context.getString(R.string.appi_receiver_exported) + ": " + exported.getText());
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    // Copies the permission or the class name and returns true to consume the
                    // press; any other view returns false so normal handling continues.
                    if (v == permissionRow) {
                        android.support.v4.media.TextHelper.copyText(permission, context);
                    } else if (v == headContainer) {
                        android.support.v4.media.TextHelper.copyText(className, context);
                    } else {
                        return false;
                    }
                    return true;
                }
            }
        }
    }

    /**
     * Null until createFragment first runs.
     */
    public ReceiversFragment fragment;

    /**
     * Pairs one receiver's ActivityInfo with the row's expanded flag, kept here so it outlives
     * recycled views.
     */
    public static final class ReceiverItem implements Comparable<ReceiverItem> {
        public final ActivityInfo activityInfo;
        public boolean expanded = false;

        public ReceiverItem(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        @Override
        public int compareTo(ReceiverItem another) {
            // Case-insensitive order by receiver class name; if either side or its ActivityInfo is
            // null, the pair compares as equal.
            return activityInfo != null && another != null && another.activityInfo != null ? activityInfo.name.compareToIgnoreCase(another.activityInfo.name) : 0;
        }
    }
}
