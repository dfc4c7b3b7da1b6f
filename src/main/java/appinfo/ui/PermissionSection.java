/*
 * Shows the permissions an app defines as an expandable list tab. PermissionSection holds
 * PermissionItem entries, each built from a PermissionInfo with its protection level already
 * turned into display text, and lazily creates one PermissionFragment. The fragment builds its
 * RecyclerView once, and the adapter reads page.permissions on every count and bind, so nothing is
 * shown until page and the list are set. Tapping a row's header opens or closes its details, and
 * the open state is kept in the item so it survives view recycling. Tapping a detail row explains
 * that field in a dialog, and long-pressing it passes the row's TextView to TextHelper.copyText.
 */
package appinfo.ui;

import android.content.Context;
import android.content.pm.PermissionInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;

import apk.ApkScanner;
import app.base.BaseDialogFragment;
import app.support.SupportUtils;
import appinfo.AppInfoUriProvider;
import theme.ColorUtils;

import java.util.ArrayList;

public final class PermissionSection implements InfoTab {

    public PermissionFragment fragment;
    /**
     * Read live by the adapter; a null list counts as empty, giving zero rows.
     */
    public ArrayList<PermissionItem> permissions;


    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new PermissionFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_defined_permissions);
    }

    /**
     * Display text for one defined permission plus its expanded flag, which the adapter reads to
     * restore the details area whenever a row is rebound.
     */
    public static final class PermissionItem {
        public String title;
        public String name;
        public String group;
        public String description;
        public String protectionLevel;
        public boolean expanded;

        /**
         * The constructor fills name, group and protectionLevel only; title and description stay
         * null until assigned, and the adapter passes whatever they hold to ApkScanner.formatText.
         */
        public PermissionItem(PermissionInfo info) {
            this.name = info.name;
            this.group = info.group;
            // From API 28 the base protection and its flags come from dedicated getters; older
            // releases pack both into protectionLevel, so the two masks split them. Example:
            // protectionLevel 0x12 (signature plus privileged) gives base 0x12 & 0xf = 0x2 and
            // flags 0x12 & 0xfff0 = 0x10, so formatProtection receives the same pair on both
            // paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.protectionLevel = ApkScanner.formatProtection(info.getProtection(), info.getProtectionFlags());
            } else {
                this.protectionLevel = ApkScanner.formatProtection(
                        info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE,
                        info.protectionLevel & PermissionInfo.PROTECTION_MASK_FLAGS
                );
            }
        }
    }

    public static class PermissionFragment extends Fragment {
        public Context context;
        public PermissionAdapter adapter;
        public RecyclerView list;
        public PermissionSection page;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The list view, its adapter and its decoration are created only on the first call;
            // later calls return the same RecyclerView unchanged.
            if (list == null) {
                list = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_defined_permission, container, false);
                AppInfoUriProvider provider = (AppInfoUriProvider) AppInfoGlobals.config;
                ColorUtils.styleRecyclerView(list, provider.helper);
                adapter = new PermissionAdapter();
                list.setAdapter(adapter);

                // Half padding between items, full padding at both ends of the list.
                list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Read once from the theme attribute through the context saved in onAttach,
                    // which runs before onCreateView.
                    final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Example with padding 12: inner items get 6 above and below, 12 between
                        // neighbours, and 12 at each side; the first item gets 12 on top and the
                        // last item 12 at the bottom.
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
            return list;
        }

        public final class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
            /**
             * Built from the fragment's context when onCreateView creates the adapter, after
             * onAttach has run.
             */
            public LayoutInflater inflater = LayoutInflater.from(context);

            @Override
            public int getItemCount() {
                // Zero while page or its list is missing, so binding is never requested without
                // data.
                if (page == null || page.permissions == null) return 0;
                return page.permissions.size();
            }

            @NonNull
            @Override
            public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.appi_item_appinfo_defined_permission, parent, false);
                return new PermissionViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
                // Bind runs only for positions below getItemCount, which is zero whenever page or
                // its list is null, so page is set here.
                PermissionItem item = page.permissions.get(position);
                // The name view shows the item's title, while the header shows the permission's
                // name; every value goes through ApkScanner.formatText.
                holder.name.setText(ApkScanner.formatText(item.title));
                holder.header.setText(ApkScanner.formatText(item.name));
                holder.group.setText(ApkScanner.formatText(item.group));
                holder.description.setText(ApkScanner.formatText(item.description));
                holder.protectionLevel.setText(ApkScanner.formatText(item.protectionLevel));
                // The details visibility is reset from the item's flag on every bind, so a
                // recycled holder does not carry another row's open state into this one.
                holder.detailsContainer.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            }

            public final class PermissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

                public TextView name;
                public TextView group;
                public TextView protectionLevel;
                public TextView description;
                public TextView header;

                public View detailsContainer;
                public View headContainer;
                public View nameRow;
                public View descriptionRow;
                public View groupRow;
                public View protectionRow;

                public ImageView arrow;

                /**
                 * Listeners are attached once per holder; the handlers look up the current item by
                 * position at click time instead of keeping a reference to it.
                 */
                public PermissionViewHolder(@NonNull View itemView) {
                    super(itemView);
                    detailsContainer = itemView.findViewById(R.id.details_container);
                    headContainer = itemView.findViewById(R.id.head_container);
                    arrow = itemView.findViewById(R.id.arrow);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);

                    header = itemView.findViewById(R.id.tv_permission);

                    name = itemView.findViewById(R.id.name);
                    // Each detail TextView's direct parent serves as its row, so taps anywhere on
                    // the row register; the layout must keep every value TextView directly inside
                    // its row.
                    nameRow = (View) name.getParent();
                    nameRow.setOnClickListener(this);
                    nameRow.setOnLongClickListener(this);

                    description = itemView.findViewById(R.id.description);
                    descriptionRow = (View) description.getParent();
                    descriptionRow.setOnClickListener(this);
                    descriptionRow.setOnLongClickListener(this);

                    group = itemView.findViewById(R.id.group);
                    groupRow = (View) group.getParent();
                    groupRow.setOnClickListener(this);
                    groupRow.setOnLongClickListener(this);

                    protectionLevel = itemView.findViewById(R.id.protection_level);
                    protectionRow = (View) protectionLevel.getParent();
                    protectionRow.setOnClickListener(this);
                    protectionRow.setOnLongClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION (-1) while the holder is being removed, and the
                    // list may have shrunk since binding, so out-of-range positions are ignored.
                    int position = getBindingAdapterPosition();
                    if (position < 0 || position >= page.permissions.size()) return;
                    PermissionItem item = page.permissions.get(position);

                    // Detail-row clicks build a title from the field label, a ': ' separator and
                    // the text currently shown, then open a dialog with that field's explanation.
                    if (v == nameRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_name, title, ": ");
                        title.append(name.getText());
                        showDialog(R.string.appi_def_permission_name_description, title.toString());
                    } else if (v == descriptionRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_description, title, ": ");
                        title.append(description.getText());
                        showDialog(R.string.appi_def_permission_desc_description, title.toString());
                    } else if (v == groupRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_defined_permissions_group, title, ": ");
                        title.append(group.getText());
                        showDialog(R.string.appi_def_permission_group_description, title.toString());
                    } else if (v == protectionRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_protection_level, title, ": ");
                        title.append(protectionLevel.getText());
                        showDialog(R.string.appi_def_permission_protection_level_description, title.toString());
                    } else if (v == headContainer) {
                        // The old expanded value drives both the arrow rotation (to 180 when
                        // opening, back to 0 when closing) and the visibility before the flag is
                        // flipped; flipping first would invert both.
                        arrow.animate().rotation(item.expanded ? 0f : 180f).start();
                        detailsContainer.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                        item.expanded = !item.expanded;
                    }
                }

                /**
                 * message is a string resource id and title already-built text; theming is applied
                 * to the dialog returned by show().
                 */
                public void showDialog(int message, String title) {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(title).setMessage(message).setNegativeButton(android.R.string.ok, null).show();
                    BaseDialogFragment.applyDialogTheme(dialog);
                }

                @Override
                public boolean onLongClick(View v) {
                    // Each registered view passes its own field's TextView to copyText; the header
                    // passes the permission name, and returning true consumes the press so no
                    // click follows.
                    if (v == nameRow) {
                        android.support.v4.media.TextHelper.copyText(name, context);
                        return true;
                    }
                    if (v == headContainer) {
                        android.support.v4.media.TextHelper.copyText(header, context);
                        return true;
                    }
                    if (v == groupRow) {
                        android.support.v4.media.TextHelper.copyText(group, context);
                        return true;
                    }
                    if (v == protectionRow) {
                        android.support.v4.media.TextHelper.copyText(protectionLevel, context);
                        return true;
                    }
                    if (v == descriptionRow) {
                        android.support.v4.media.TextHelper.copyText(description, context);
                        return true;
                    }
                    // Reached only for views that have no copy action, leaving the long press
                    // unconsumed.
                    return false;
                }
            }
        }
    }

}
