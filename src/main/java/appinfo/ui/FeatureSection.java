/*
 * Lists the features an app declares, each with its name and whether it is required, as a tab
 * backed by a RecyclerView. FeatureSection keeps the feature list and lazily creates one
 * FeatureFragment. The fragment's adapter reads page.features on every count and bind, so the list
 * shows nothing until page and its features are set. onAttach stores the context that the item
 * decoration, the adapter's inflater and the dialogs depend on, and the list view is built once
 * and then reused. Tapping the required row explains the flag in a dialog; long-pressing the
 * header copies the feature name.
 */
package appinfo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import external.ExternalAppUtils;
import theme.ColorUtils;

import java.util.ArrayList;

public final class FeatureSection implements InfoTab {
    public FeatureFragment fragment;
    /**
     * Read live by the adapter on each count and bind; a null list is treated as empty rather than
     * failing.
     */
    public ArrayList<FeatureItem> features;

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new FeatureFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        return AppInfoGlobals.appContext.getString(R.string.appi_features);
    }

    /**
     * One declared feature: its name and whether the app marks it as required.
     */
    public static final class FeatureItem {
        public boolean required;
        public String name;
    }

    public static class FeatureFragment extends Fragment {
        public Context context;
        public FeatureAdapter adapter;
        public RecyclerView list;
        public FeatureSection page;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Saved for later use: the decoration's padding, the adapter's inflater and the
            // dialogs all read this field, so onAttach has to run before onCreateView, which the
            // fragment lifecycle guarantees.
            this.context = context;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The RecyclerView, its adapter and its decoration are created only on the first call;
            // later calls return the same view, so the decoration is not stacked a second time.
            if (list == null) {
                list = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_features, container, false);
                AppInfoUriProvider provider = (AppInfoUriProvider) AppInfoGlobals.config;
                ColorUtils.styleRecyclerView(list, provider.helper);
                adapter = new FeatureAdapter();
                list.setAdapter(adapter);

                // Half padding between items, full padding at both ends of the list.
                list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Resolved once, when the decoration is created, from the theme attribute
                    // through the context saved in onAttach.
                    final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Example with padding 16: a middle item gets 16 left and right and 8
                        // above and below, so neighbours end up 16 apart; the first item instead
                        // gets 16 on top and the last item 16 at the bottom.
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

        public final class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {
            /**
             * Created when onCreateView constructs the adapter, which is after onAttach has stored
             * context.
             */
            public LayoutInflater inflater = LayoutInflater.from(context);

            @Override
            public int getItemCount() {
                // Zero items while page or its list is missing, so onBindViewHolder is not asked
                // to bind rows that have no data behind them.
                if (page == null || page.features == null) return 0;
                return page.features.size();
            }

            @NonNull
            @Override
            public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.appi_item_appinfo_feature, parent, false);
                return new FeatureViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
                FeatureItem item = page.features.get(position);
                // The flag is shown through ApkScanner.formatBoolean, the same formatter
                // ProviderSection uses for its exported flag.
                holder.requiredText.setText(item.required ? ApkScanner.formatBoolean(true) : ApkScanner.formatBoolean(false));
                holder.className.setText(item.name);
            }

            public final class FeatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

                public View headContainer;
                public View requiredRow;
                public TextView className;
                public TextView requiredText;

                public FeatureViewHolder(@NonNull View itemView) {
                    super(itemView);
                    headContainer = itemView.findViewById(R.id.head_container);
                    headContainer.setOnClickListener(this);
                    headContainer.setOnLongClickListener(this);

                    className = itemView.findViewById(R.id.tv_class);
                    requiredText = itemView.findViewById(R.id.required);
                    // The required TextView's direct parent is used as its row, so a tap anywhere
                    // on that row counts; the layout has to keep the TextView directly inside the
                    // row.
                    requiredRow = (View) requiredText.getParent();
                    requiredRow.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // The header also sends clicks here but only the required row reacts: its
                    // dialog title is the label, a ': ' separator and the value currently shown.
                    if (v == requiredRow) {
                        StringBuilder title = new StringBuilder();
                        android.support.v4.media.TextHelper.appendText(context, R.string.appi_feature_required, title, ": ");
                        title.append(requiredText.getText());
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(title.toString()).setMessage(R.string.appi_feature_required_description).setNegativeButton(android.R.string.ok, null).show();
                        // Theming is applied to the dialog that show() returns.
                        BaseDialogFragment.applyDialogTheme(dialog);
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    if (v == headContainer) {
                        // Passes the displayed feature name to ExternalAppUtils.copyText;
                        // returning true consumes the long press so no click follows it.
                        ExternalAppUtils.copyText(context, "", className.getText().toString(), false);
                        return true;
                    }
                    return false;
                }
            }
        }
    }

}
