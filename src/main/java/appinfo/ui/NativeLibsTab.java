/*
 * Lists an app's native libraries in an expandable RecyclerView, building on the fragment classes
 * of PermissionsTab. bindData copies the tab's list reference into the fragment and refreshes the
 * adapter if one exists; the adapter then reads that list for its count and for each row. A row
 * shows name, optional icon, label and size in its header, and a website in a details area that a
 * header click toggles. The expanded flag lives on each NativeLib, so a recycled row is rebound in
 * the state the user left it.
 */
package appinfo.ui;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import androidx.core.content.ContextCompat;
import format.FileSizeFormatter;
import display.ScreenUtils;

import java.util.ArrayList;

public final class NativeLibsTab extends PermissionsTab {

    /**
     * bindData hands this same list object to the fragment, so changes to it are seen by the
     * adapter.
     */
    public ArrayList<NativeLib> libraries;

    @Override
    public final String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_native_lib);
    }

    public static final class NativeLib {
        public String name;
        public long size;
        /**
         * -1 means no icon; the adapter only loads ids that are zero or greater.
         */
        public int iconRes = -1;
        /**
         * Shown as is when nothing else is assigned.
         */
        public String label = "N/A";
        public String website;
        /**
         * Stored on the item rather than the view holder, so the toggled state survives view
         * recycling.
         */
        public boolean expanded;

        public NativeLib(String name, long size) {
            this.name = name;
            this.size = size;
        }

        public NativeLib() {
        }
    }

    public static class NativeLibsFragment
            extends PermissionsTab.PermissionFragment<NativeLibsTab> {

        public ArrayList<NativeLib> libraries;

        @Override
        public final NativeLibsAdapter createAdapter() {
            return new NativeLibsAdapter();
        }

        @Override
        public final void bindData(NativeLibsTab data) {
            // Assigns the reference, not a copy. The refresh only happens when the inherited
            // adapter field is already set.
            libraries = data.libraries;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        public final class NativeLibsAdapter extends RecyclerView.Adapter {

            @Override
            public final int getItemCount() {
                // A null list counts as empty, so binding before bindData shows no rows instead of
                // failing.
                return libraries == null ? 0 : libraries.size();
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                NativeLibViewHolder vh = (NativeLibViewHolder) holder;
                NativeLib d = libraries.get(position);
                vh.nameView.setText(d.name);
                // setCompoundDrawables draws a drawable at its own bounds, so the icon is given a
                // 14dp square first. If getDrawable returns null, a null icon is passed and
                // nothing is drawn.
                if (d.iconRes >= 0) {
                    Drawable icon = ContextCompat.getDrawable(NativeLibsFragment.this.requireContext(), d.iconRes);
                    if (icon != null) {
                        int size = ScreenUtils.dpToPx(14.0F, NativeLibsFragment.this.getResources());
                        icon.setBounds(0, 0, size, size);
                    }
                    vh.nameView.setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F, NativeLibsFragment.this.getResources()));
                    vh.nameView.setCompoundDrawables(icon, null, null, null);
                } else {
                    // Clears any icon left over from an earlier item bound to this recycled
                    // holder.
                    vh.nameView.setCompoundDrawables(null, null, null, null);
                }
                vh.labelView.setText(d.label);
                vh.sizeView.setText(FileSizeFormatter.format(d.size));
                // A null or empty website hides the whole website area.
                if (TextUtils.isEmpty(d.website)) {
                    vh.websiteContainer.setVisibility(View.GONE);
                } else {
                    vh.websiteContainer.setVisibility(View.VISIBLE);
                    SpannableString s = new SpannableString(d.website);
                    // The URLSpan makes the text a link, and LinkMovementMethod on the next lines
                    // is what lets a tap on it open the link.
                    s.setSpan(new URLSpan(d.website), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.websiteView.setText(s);
                    vh.websiteView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Binding sets rotation and visibility directly, without animation, from the
                // stored flag.
                vh.arrow.setRotation(d.expanded ? 180 : 0);
                vh.detailsContainer.setVisibility(d.expanded ? View.VISIBLE : View.GONE);
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.appi_item_appinfo_native_lib, parent, false);
                return new NativeLibViewHolder(view);
            }

            public final class NativeLibViewHolder extends RecyclerView.ViewHolder
                    implements View.OnClickListener {

                public TextView nameView;
                public TextView labelView;
                public TextView sizeView;
                public TextView websiteView;
                public View websiteContainer;
                public ImageView arrow;
                public View headContainer;
                public View detailsContainer;

                public NativeLibViewHolder(View itemView) {
                    super(itemView);
                    arrow = itemView.findViewById(R.id.arrow);
                    nameView = itemView.findViewById(R.id.name);
                    labelView = itemView.findViewById(R.id.label);
                    sizeView = itemView.findViewById(R.id.size);
                    websiteView = itemView.findViewById(R.id.website);
                    websiteContainer = itemView.findViewById(R.id.website_container);
                    headContainer = itemView.findViewById(R.id.head_container);
                    detailsContainer = itemView.findViewById(R.id.details_container);
                    headContainer.setOnClickListener(this);
                }

                @Override
                public final void onClick(View v) {
                    // NO_POSITION is returned while the holder has no valid binding position, and
                    // the click is then ignored rather than indexing the list with -1.
                    int pos = getBindingAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    NativeLib item = libraries.get(pos);
                    if (v == headContainer) {
                        // Targets are chosen from the old flag before it is flipped. For example,
                        // with expanded false the arrow animates to 180, details become visible,
                        // and expanded then becomes true.
                        arrow.animate().rotation(item.expanded ? 0 : 180).start();
                        detailsContainer.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                        item.expanded = !item.expanded;
                    }
                }
            }
        }
    }
}
