/*
 * Shows the permissions requested by an app as a padded list in a fragment. The tab holds the
 * permission list and a cached fragment. The adapter reads tab.permissions on every count and
 * bind, so it always reflects the tab's current list. Each row shows the formatted permission
 * name, status and protection level, plus an optional description. Tapping the status or level
 * opens an explanatory dialog, and the status one adds a second button. Long-pressing the row head
 * copies the permission name to the clipboard.
 */
package appinfo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.media.TextHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MultiActionDialogListener;
import appinfo.AppInfoUriProvider;
import app.support.SupportUtils;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import app.base.BaseDialogFragment;
import apk.ApkScanner;
import external.ExternalAppUtils;
import theme.ColorUtils;

import java.util.ArrayList;

public final class PermissionsTab2 implements InfoTab {

    public String title;
    public ArrayList<PermissionInfo2> permissions;

    public PermissionsFragment fragment;

    @Override
    public final Fragment createFragment() {
        // Created on first call and reused afterwards, so the same fragment instance is always
        // returned.
        if (fragment == null) {
            fragment = new PermissionsFragment();
        }
        return fragment;
    }

    @Override
    public final String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_required_permissions);
    }


    /**
     * The first three strings pass through ApkScanner.formatText when bound; description is shown
     * unchanged.
     */
    public final static class PermissionInfo2 {

        public String permission;
        public String status;
        public String protectionLevel;
        public String description;
    }

    public static class PermissionsFragment extends Fragment {

        public RecyclerView recyclerView;
        public PermissionsAdapter adapter;
        /**
         * Captured in onAttach. The adapter's inflater and the decoration's padding read it when
         * they are constructed in onCreateView, which the fragment lifecycle runs after onAttach.
         */
        public Context context;

        public PermissionsTab2 tab;

        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The list view, adapter and decoration are built only once. Later onCreateView calls
            // return the same view, so the decoration is never added twice.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) inflater
                        .inflate(R.layout.appi_appinfo_required_permission, container, false);
                ColorUtils.styleRecyclerView(recyclerView,
                        ((AppInfoUriProvider) AppInfoGlobals.config).helper);
                adapter = new PermissionsAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // The padding is read once, when the decoration is created.
                    public final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                            RecyclerView.State state) {
                        // Every item gets full side padding and half padding above and below, so
                        // two neighbours are separated by one full padding. For example, with
                        // padding 16 an inner item gets 8 on top and 8 below, a gap of 16 between
                        // items. The first item gets 16 on top and the last gets 16 below. A
                        // single item only gets the top case, because of the else-if. A position
                        // of NO_POSITION keeps the half values.
                        final int position = parent.getChildAdapterPosition(view);
                        outRect.left = padding;
                        outRect.right = padding;
                        outRect.top = outRect.bottom = padding / 2;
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

        public final class PermissionsAdapter extends RecyclerView.Adapter {
            public final PermissionsFragment fragment = PermissionsFragment.this;

            /**
             * Built from the context captured in onAttach at the moment the adapter is created.
             */
            public LayoutInflater inflater = LayoutInflater.from(context);

            @Override
            public final int getItemCount() {
                // Reports zero while tab or its list is null, so nothing is bound before the data
                // is available.
                return tab != null && tab.permissions != null ? tab.permissions.size() : 0;
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                    int viewType) {
                View itemView = inflater
                        .inflate(R.layout.appi_item_appinfo_required_permission, parent, false);
                return new PermissionViewHolder(itemView);
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                    int position) {
                PermissionViewHolder holder = (PermissionViewHolder) viewHolder;
                // tab is non-null here because a non-zero count requires it.
                PermissionInfo2 data = tab.permissions.get(position);
                holder.nameView.setText(ApkScanner.formatText(data.permission));
                holder.statusView.setText(ApkScanner.formatText(data.status));
                holder.levelView.setText(ApkScanner.formatText(data.protectionLevel));
                // Visibility is reset in both branches because a recycled holder may still carry
                // the previous item's state.
                if (TextUtils.isEmpty(data.description)) {
                    holder.descriptionView.setVisibility(View.GONE);
                } else {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(data.description);
                }
            }

            public final class PermissionViewHolder extends RecyclerView.ViewHolder
                    implements View.OnClickListener, View.OnLongClickListener {
                public final PermissionsAdapter adapter = PermissionsAdapter.this;

                public TextView nameView;
                public TextView statusView;
                public TextView levelView;
                public View headContainer;
                public View statusContainer;
                public TextView descriptionView;
                public View levelContainer;

                public PermissionViewHolder(View itemView) {
                    super(itemView);
                    // The divider inside each item is always hidden, since spacing comes from the
                    // item decoration.
                    itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                    headContainer = itemView.findViewById(R.id.head_container);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);
                    nameView = itemView.findViewById(R.id.tv_permission);
                    statusView = itemView.findViewById(R.id.status);
                    // The click target for status is the status text's parent view, not the text
                    // itself.
                    statusContainer = (View) statusView.getParent();
                    statusContainer.setOnClickListener(this);
                    levelContainer = itemView.findViewById(R.id.protection_level_container);
                    levelContainer.setOnClickListener(this);
                    levelView = itemView.findViewById(R.id.protection_level);
                    descriptionView = itemView.findViewById(R.id.description);
                }

                @Override
                public final void onClick(View v) {
                    // Only the status and level containers open dialogs. A click on the head
                    // container, registered in the constructor, matches neither branch and does
                    // nothing.
                    if (v == statusContainer) {
                        StringBuilder builder = new StringBuilder();
                        // The title is built from the status label passed with a ": " separator to
                        // TextHelper.appendText, followed by the status text currently shown in
                        // the row.
                        TextHelper.appendText(context, R.string.appi_required_permission_status, builder, ": ");
                        String dialogTitle = builder.append(statusView.getText()).toString();
                        AlertDialog d = new AlertDialog.Builder(context)
                                .setTitle(dialogTitle)
                                .setMessage(
                                        R.string.appi_required_permission_granted_status_description)
                                .setNegativeButton(android.R.string.ok, null)
                                .setPositiveButton(R.string.appi_manage_permission,
                                        new MultiActionDialogListener(this, 7))
                                .show();
                        BaseDialogFragment.applyDialogTheme(d);
                    } else if (v == levelContainer) {
                        StringBuilder builder = new StringBuilder();
                        TextHelper.appendText(context, R.string.appi_protection_level, builder, ": ");
                        // Built the same way as the status title, from the protection level label
                        // and the level text shown in the row.
                        String dialogTitle = builder.append(levelView.getText()).toString();
                        AlertDialog d = new AlertDialog.Builder(context)
                                .setTitle(dialogTitle)
                                .setMessage(R.string
                                        .appi_def_permission_protection_level_description)
                                .setNegativeButton(android.R.string.ok, null)
                                .show();
                        BaseDialogFragment.applyDialogTheme(d);
                    }
                }

                @Override
                public final boolean onLongClick(View v) {
                    // Copies the permission name as displayed, with an empty label. Returning true
                    // only for the head consumes that long press.
                    if (v == headContainer) {
                        ExternalAppUtils.copyToClipboard(context, "", nameView.getText().toString(),
                                false);
                        return true;
                    }
                    return false;
                }
            }
        }
    }
}
