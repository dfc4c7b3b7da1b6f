/*
 * Declares an abstract tab whose createFragment lazily creates and caches a
 * NativeLibsTab.NativeLibsFragment, plus an abstract generic fragment base that builds a padded
 * RecyclerView once. The base takes its adapter from subclasses through createAdapter, and
 * subclasses also supply bindData; the tab's name must come from a subclass as well.
 */
package appinfo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.support.SupportUtils;
import appinfo.AppInfoUriProvider;
import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;
import theme.ColorUtils;

public abstract class PermissionsTab implements InfoTab {
    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new NativeLibsTab.NativeLibsFragment();
        }
        return fragment;
    }

    public abstract static class PermissionFragment<T> extends Fragment {
        public Context context;
        public RecyclerView recyclerView;
        public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        // UI
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built only once; later calls reuse the same view, adapter and decoration.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) inflater.inflate(R.layout.appi_appinfo_required_permission, container, false);
                ColorUtils.applyColors(recyclerView, ((AppInfoUriProvider) AppInfoGlobals.config).helper);
                // The adapter comes from the subclass and is created after onAttach, so it can
                // rely on context already being set.
                adapter = createAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    private final int padding = SupportUtils.getAttrDimension(R.attr.appi_content_padding, context);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Half padding between cards, so neighbours add up to one full gap, and
                        // full padding at the top of the first card and the bottom of the last.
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

        public abstract NativeLibsTab.NativeLibsFragment.NativeLibsAdapter createAdapter();

        public abstract void bindData(NativeLibsTab holder);
    }

    public NativeLibsTab.NativeLibsFragment fragment;
}
