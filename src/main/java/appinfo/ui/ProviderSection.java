/*
 * Shows an app's content providers as an expandable list tab. ProviderSection holds ProviderItem
 * wrappers around ProviderInfo, which compare by class name ignoring case, and lazily creates one
 * ProviderFragment. The fragment builds its RecyclerView once and the adapter reads page.providers
 * on each count and bind, so nothing appears until page and the list are set. Tapping a header
 * opens or closes that provider's details, with the state remembered in the item; tapping a detail
 * row explains the field in a dialog; long-pressing the header, authority or a permission row
 * hands its text to TextHelper.copyText.
 */
package appinfo.ui;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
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

public final class ProviderSection implements InfoTab {

    public ProviderFragment fragment;
    /**
     * Read live by the adapter; null counts as empty. ProviderItem's compareTo lets the list be
     * sorted by class name.
     */
    public ArrayList<ProviderItem> providers;

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ProviderFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_content_provider);
    }

    /**
     * Wraps one ProviderInfo together with the open/closed state of its details, which outlives
     * the row views that display it.
     */
    public static final class ProviderItem implements Comparable<ProviderItem> {
        public final ProviderInfo info;
        public boolean expanded = false;

        public ProviderItem(ProviderInfo info) {
            this.info = info;
        }

        @Override
        public int compareTo(ProviderItem o) {
            // Missing info on either side makes the pair compare as equal. Example: "com.x.Alpha"
            // against "com.X.beta" matches through "com.x." ignoring case, then 'a' is below 'b',
            // so the result is negative and Alpha sorts first.
            if (this.info == null || o == null || o.info == null) return 0;
            return this.info.name.compareToIgnoreCase(o.info.name);
        }
    }

    public static class ProviderFragment extends Fragment {
        /**
         * Saved in onAttach; the decoration's padding, the adapter's inflater and the dialogs all
         * read it, so onAttach must precede onCreateView, as the fragment lifecycle ensures.
         */
        public Context context;
        public ProviderAdapter adapter;
        public RecyclerView list;
        public ProviderSection page;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The list view, adapter and decoration are created once; later calls return the same
            // RecyclerView, so the decoration is added only one time.
            if (list == null) {
                list = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_content_provider, container, false);
                AppInfoUriProvider provider = (AppInfoUriProvider) AppInfoGlobals.config;
                ColorUtils.styleRecyclerView(list, provider.helper);
                adapter = new ProviderAdapter();
                list.setAdapter(adapter);

                // Half padding between items, full padding at both ends of the list.
                list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Resolved once from the theme attribute when the decoration is created.
                    final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Example with padding 20: middle items get 10 above and below, so
                        // neighbours sit 20 apart, and 20 on both sides; the first item gets 20 on
                        // top and the last item 20 at the bottom.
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

        public final class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {
            /**
             * Created when onCreateView builds the adapter, after onAttach has stored context.
             */
            public LayoutInflater inflater = LayoutInflater.from(context);

            @Override
            public int getItemCount() {
                // Zero rows while page or its list is missing, so bind is not reached without
                // data.
                if (page == null || page.providers == null) return 0;
                return page.providers.size();
            }

            @NonNull
            @Override
            public ProviderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.appi_item_appinfo_provider, parent, false);
                return new ProviderViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ProviderViewHolder holder, int position) {
                ProviderItem item = page.providers.get(position);
                ProviderInfo info = item.info;
                // Authority and both permissions go through ApkScanner.formatText and the exported
                // flag through formatBoolean, while the class name is shown exactly as stored in
                // ProviderInfo.
                holder.authority.setText(ApkScanner.formatText(info.authority));
                holder.exported.setText(ApkScanner.formatBoolean(info.exported));
                holder.readPermission.setText(ApkScanner.formatText(info.readPermission));
                holder.writePermission.setText(ApkScanner.formatText(info.writePermission));
                holder.className.setText(info.name);
                // Details visibility is reset from the item's flag on every bind so a recycled
                // holder shows this provider's state, not a previous one.
                holder.detailsContainer.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            }

            public final class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

                public View detailsContainer;
                public View headContainer;
                public View authorityRow;
                public View exportedRow;
                public View readPermissionRow;
                public View writePermissionRow;
                public TextView authority;
                public TextView exported;
                public TextView readPermission;
                public TextView writePermission;
                public TextView className;

                public ImageView arrow;

                /**
                 * The header gets click and long click and the authority row both; the exported,
                 * read and write permission rows register only clicks.
                 */
                public ProviderViewHolder(@NonNull View itemView) {
                    super(itemView);
                    detailsContainer = itemView.findViewById(R.id.details_container);
                    headContainer = itemView.findViewById(R.id.head_container);
                    arrow = itemView.findViewById(R.id.arrow);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);

                    className = itemView.findViewById(R.id.tv_class);
                    authority = itemView.findViewById(R.id.authority);
                    // Each value TextView's direct parent is used as its row, so the layout must
                    // keep every value view directly inside its row.
                    authorityRow = (View) authority.getParent();
                    authorityRow.setOnClickListener(this);
                    authorityRow.setOnLongClickListener(this);

                    exported = itemView.findViewById(R.id.exported);
                    exportedRow = (View) exported.getParent();
                    exportedRow.setOnClickListener(this);

                    readPermission = itemView.findViewById(R.id.read_permission);
                    readPermissionRow = (View) readPermission.getParent();
                    readPermissionRow.setOnClickListener(this);

                    writePermission = itemView.findViewById(R.id.write_permission);
                    writePermissionRow = (View) writePermission.getParent();
                    writePermissionRow.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // A holder being removed reports a negative position, and the list may have
                    // shrunk since binding, so such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= page.providers.size()) return;
                    ProviderItem item = page.providers.get(position);
                    if (v == headContainer) {
                        // The old expanded value sets the arrow's target rotation and the new
                        // visibility before the flag is flipped; flipping first would invert both.
                        arrow.animate().rotation(item.expanded ? 0f : 180f).start();
                        detailsContainer.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                        item.expanded = !item.expanded;
                    } else if (v == authorityRow) {
                        // The title joins the field label, a ': ' separator and the text currently
                        // displayed, and the dialog body explains the field.
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_provider_authority, title, ": ");
                        title.append(authority.getText());
                        showDialog(R.string.appi_provider_authority_description, title.toString());
                    } else if (v == exportedRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_provider_exported, title, ": ");
                        title.append(exported.getText());
                        showDialog(R.string.appi_provider_exported_description, title.toString());
                    } else if (v == readPermissionRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_provider_read_permission, title, ": ");
                        title.append(readPermission.getText());
                        showDialog(R.string.appi_provider_read_permission_description, title.toString());
                    } else if (v == writePermissionRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_provider_write_permission, title, ": ");
                        title.append(writePermission.getText());
                        showDialog(R.string.appi_provider_write_permission_description, title.toString());
                    }
                }

                /**
                 * message is a string resource id and title already-built text; theming is applied
                 * to the dialog that show() returns.
                 */
                public void showDialog(int message, String title) {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(title).setMessage(message).setNegativeButton(android.R.string.ok, null).show();
                    BaseDialogFragment.applyDialogTheme(dialog);
                }

                @Override
                public boolean onLongClick(View v) {
                    // Each matched view passes its TextView to copyText and returns true so the
                    // press is consumed and no click follows; the header copies the class name.
                    if (v == authorityRow) {
                        android.support.v4.media.TextHelper.copyText(authority, context);
                        return true;
                    }
                    if (v == headContainer) {
                        android.support.v4.media.TextHelper.copyText(className, context);
                        return true;
                    }
                    if (v == readPermissionRow) {
                        android.support.v4.media.TextHelper.copyText(readPermission, context);
                        return true;
                    }
                    if (v == writePermissionRow) {
                        android.support.v4.media.TextHelper.copyText(writePermission, context);
                        return true;
                    }
                    // Any other view leaves the long press unconsumed.
                    return false;
                }
            }
        }
    }

}
