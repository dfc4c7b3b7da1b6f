/*
 * Hosts a storage analysis screen as a tab. The parent fragment reads a target path from its
 * arguments, falls back to the storage root, and places a nested scan fragment for that path in
 * its container. The nested fragment runs a repeat-file analyzer behind a looping animation.
 * Tapping a result group slides a directory listing in from the bottom on its own back stack. Back
 * handling flows from allowsRefresh into closeFloatingView, and both fragments look their child up
 * again after recreation.
 */
package app.clean;

import androidx.appcompat.view.ContextThemeWrapper;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Objects;

import analysis.BaseAnalyzer;
import analyzer.AnalyzerFragment;
import app.analyze.AnalyzeState;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import app.base.BaseListFragment;
import app.model.AnalyzeGroup;
import kotlin.jvm.internal.Intrinsics;
import model.DocumentInfo;
import app.model.FragmentSpec;
import app.filemanager.util.StoragePaths;

public final class AnalyzeFragment extends BaseListFragment {

    /**
     * Current nested scan fragment. It is looked up again after recreation and replaced whenever
     * the analyzed path changes.
     */
    public StorageScanFragment scanFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager has already restored the child, so the reference is
        // looked up rather than rebuilt.
        if (savedInstanceState != null) {
            scanFragment = (StorageScanFragment) getChildFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fram_container, container, false);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Views inflated through this fragment's inflater use the analyzer theme.
        Context context = new ContextThemeWrapper(requireContext(), R.style.DocumentsTheme_Analyzer);
        LayoutInflater inflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(inflater, "from(\n            Contex\u2026Theme_Analyzer)\n        )");
        return inflater;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        refreshAnalyzer();
    }

    @Override
    public boolean allowsRefresh() {
        // Returns true only when a scan fragment exists and its closeFloatingView reports that it
        // handled the request.
        return scanFragment != null && scanFragment.closeFloatingView();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // New state replaces the arguments entirely. The target path is then read again, and the
        // scan fragment is swapped if the path differs.
        setArguments(savedState);
        refreshAnalyzer();
    }

    /**
     * Makes the nested scan fragment match the requested path. For example, a tab launched with
     * "/sdcard/Download" ends with a child whose analyze_path is that string. Commits allow state
     * loss, so a call made after state saving still goes through instead of throwing.
     */
    public void refreshAnalyzer() {
        Bundle args = getArguments();
        String path = null;
        if (args != null) {
            path = args.getString("target_path");
        }
        if (path == null) {
            // 默认分析存储设备根目录
            path = StoragePaths.rootPath;
        }
        // If the child is already attached and has the same path, the running scan is kept instead
        // of restarted.
        if ((scanFragment != null
                && scanFragment.isAdded())
                && TextUtils.equals(path, scanFragment.analyzePath)) {
            // no need to replace
            return;
        }
        // A child for another path, or one not yet added, is removed and the field cleared before
        // a new one is created.
        if (scanFragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(scanFragment);
            ft.commitAllowingStateLoss();
            scanFragment = null;
        }
        // A new child is added only while this fragment is attached. requireArguments throws if no
        // arguments were ever set.
        if (isAdded() && !isDetached()) {
            Bundle state = requireArguments();
            Intrinsics.checkNotNullExpressionValue(state, "requireArguments()");
            scanFragment = new StorageScanFragment();
            // The parent's arguments are copied so that adding analyze_path leaves the parent's
            // own bundle unchanged.
            Bundle scanArgs = new Bundle(state);
            scanArgs.putString("analyze_path", path);
            scanFragment.setArguments(scanArgs);
            FragmentManager childFm = getChildFragmentManager();
            FragmentTransaction ft = childFm.beginTransaction();
            ft.add(R.id.container, scanFragment, StorageScanFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    public static final class Launcher {

        /**
         * Opens the analyzer in a new tab of the given activity, passing the path under
         * target_path. A null path makes refreshAnalyzer fall back to the storage root.
         */
        public static void launch(DocumentsActivity activity, String path) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            FragmentSpec spec = new FragmentSpec(
                    AnalyzeFragment.class.getName(),
                    activity.getString(R.string.analyze),
                    true
            );
            Bundle args = new Bundle();
            args.putString("target_path", path);
            spec.setArguments(args);
            activity.openTab(spec);
        }
    }

    public static final class StorageScanFragment extends AnalyzerFragment {

        /**
         * Directory listing most recently opened over the results by onItemClick; it is cleared
         * when popped.
         */
        public DirectoryFragment floatingFragment;
        /**
         * Created once and reused across scans, so repeated starts do not build a new animation
         * view.
         */
        public LottieAnimationView animView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                floatingFragment = (DirectoryFragment) getChildFragmentManager().findFragmentById(R.id.floating_container);
            }
        }

        @Override
        public BaseAnalyzer createTask() {
            // Each scan runs a StorageScanViewFactory, whose hash step is built from a
            // PathTreeBuilder.
            return new StorageScanViewFactory();
        }

        @Override
        public void startAnimation(FrameLayout container) {
            Intrinsics.checkNotNullParameter(container, "animContainer");
            container.removeAllViews();
            if (animView == null) {
                animView = new LottieAnimationView(getContext());
            }
            if (animView != null) {
                animView.setAnimation("lottie/file_analyzing.json");
                // Loops until stopAnimation cancels it.
                animView.setRepeatCount(ValueAnimator.INFINITE);
                animView.playAnimation();
            }
            container.addView(animView);
        }

        @Override
        public void stopAnimation(FrameLayout container) {
            Intrinsics.checkNotNullParameter(container, "animContainer");
            // Detaching the view before cancelling leaves it free to be added again by the next
            // startAnimation.
            container.removeView(animView);
            if (animView != null) {
                animView.cancelAnimation();
            }
        }

        /**
         * When a listing is on the back stack, the request is always reported as handled. The
         * listing itself is popped only when its own allowsRefresh returns false. With an empty
         * back stack, the base class decides.
         */
        @Override
        public boolean closeFloatingView() {
            FragmentManager childFragmentManager = getChildFragmentManager();
            int backStackCount = childFragmentManager.getBackStackEntryCount();
            boolean hasBackStack = backStackCount != 0;
            if (hasBackStack) {
                if ((floatingFragment != null && !floatingFragment.allowsRefresh()) && floatingFragment != null) {
                    childFragmentManager.popBackStack();
                    floatingFragment = null;
                }
                return true;
            } else {
                return super.closeFloatingView();
            }
        }

        @Override
        public void onResult(AnalyzeState result) {
            Intrinsics.checkNotNullParameter(result, "result");
            super.onResult(result);
            FileApp app = AppSettings.appContext;
            long now = System.currentTimeMillis();
            // Stores the completion time, in epoch milliseconds, under last_storage_ana_time.
            Prefs.prefs.edit().putLong("last_storage_ana_time", now).apply();
            DirectoryFragment floatingFragment = this.floatingFragment;
            if (floatingFragment != null) {
                // An open listing is given the newly selected group before onSearchClosed is
                // called on it.
                floatingFragment.currentFolderNode = result.selected;
            }
            DirectoryFragment floatingFragment2 = this.floatingFragment;
            if (floatingFragment2 != null) {
                floatingFragment2.onSearchClosed();
            }
        }

        @Override
        public void onItemClick(AnalyzeGroup rootFileNode) {
            Intrinsics.checkNotNullParameter(rootFileNode, "rootFileNode");
            // Throws if fromContext yields null for this fragment's context.
            Objects.requireNonNull(DocumentsActivity.fromContext(getContext()));
            floatingFragment = new DirectoryFragment();
            Bundle args = new Bundle();
            args.putInt("type", 4);
            args.putParcelable(
                    "root",
                    FileApp.instance.roots.internalStorageRoot);
            // Resolves the group's path to a document of the external storage provider. If that
            // document cannot be loaded, the method returns before anything is shown.
            Uri uri = ExternalStorageProvider.getUriForPath(rootFileNode.getPath());
            DocumentInfo doc;
            doc = DocumentInfo.loadDocument(FileApp.getResolver(), uri);
            if (doc == null) {
                return;
            }
            args.putParcelable("doc", doc);
            args.putBoolean("limit_path_jump", true);
            // The group node is set directly on the fragment, while the root and the document
            // travel as parcelables in the arguments.
            floatingFragment.currentFolderNode = rootFileNode;
            Fragment floatingFragment = this.floatingFragment;
            Intrinsics.checkNotNull(floatingFragment);
            floatingFragment.setArguments(args);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            // The same bottom in/out animation pair is used both when showing and when popping the
            // listing.
            ft.setCustomAnimations(R.anim.bottom_in_animation, R.anim.bottom_out_animation, R.anim.bottom_in_animation, R.anim.bottom_out_animation);
            ft.add(R.id.floating_container, floatingFragment, null);
            // Putting the listing on the back stack gives closeFloatingView a non-zero count,
            // which lets it pop the listing.
            ft.addToBackStack(DirectoryFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }
}
