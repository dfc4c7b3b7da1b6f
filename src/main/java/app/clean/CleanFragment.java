/*
 * Storage-clean screen: onCreate builds two cache scanners whose listeners write running byte
 * totals into per-category size labels and hide each category's progress bar when that scanner
 * finishes. Once the view exists, onViewCreated binds those labels, wires the confirm and close
 * buttons to click dispatchers, starts a list-loading thread and requests a native ad. The
 * listeners kept in scanCallbacks use view fields that stay null until onViewCreated assigns them,
 * so their callbacks depend on the view being bound first. onDestroy destroys the ad view held in
 * cacheScanner.
 */
package app.clean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;

import java.util.ArrayList;

import ads.AdConfigs;
import ads.AdView2;
import app.base.BaseListFragment;
import app.cache.CacheScanBase;
import app.cache.CacheScanner;
import app.cache.CacheSource;
import app.cache.FileCacheScanner;
import concurrent.ThreadHelper;
import player.controls.ActionClickListener2;
import player.controls.DispatchingClickListener;
import app.model.FragmentSpec;
import graphics.TintUtils;
import format.FileSizeFormatter;
import app.prefs.AppSettings;
import app.clean.result.ResultAdapter;
import app.clean.result.ResultItem;
import adloader.StringUtils;

public final class CleanFragment extends BaseListFragment
{

    public static final int DEFAULT_COUNT;

    public boolean isCleaning;
    public boolean isScanDone;
    public ViewGroup adContainer;
    public TextView apkFileSizeView;
    public ProgressBar apkFileProgress;

    public TextView logFileSizeView;
    public ProgressBar logFileProgress;

    public TextView tempFileSizeView;
    public ProgressBar tempFileProgress;

    public TextView emptyFolderSizeView;
    public ProgressBar emptyFolderProgress;

    public TextView appCacheSizeView;
    public ProgressBar appCacheProgress;

    public RecyclerView recyclerView;
    public ResultAdapter adapter;
    public View scanningLayout;
    public View scanResultLayout;
    public TextView scanResultTitleView;

    public View cleanLayout;
    public LottieAnimationView cleaningAnimation;
    public LottieAnimationView finishAnimation;
    public LottieAnimationView emptyAnimation;
    public TextView cleaningText;
    public TextView confirmButton;
    public TextView cleanedText;
    public TextView cleanTips;

    /**
     * Checked for null in onDestroy, because it may not have been set when the fragment goes away.
     */
    public AdView2 cacheScanner;
    public final ArrayList<ResultItem> selectedItems = new ArrayList<>();
    /**
     * Holds the two scanners built in onCreate, app cache first and then file cache, each already
     * carrying its listener.
     */
    public final ArrayList<CacheScanBase> scanCallbacks = new ArrayList<>();

    public static final class Launcher {

        /**
         * Opens the clean screen as a tab, using the fragment's class name as the tab tag and the
         * localized clean string as its title.
         */
        public static void launch(final DocumentsActivity activity) {

            final String tag = CleanFragment.class.getName();
            final String title = activity.getString(R.string.clean);
            final FragmentSpec spec = new FragmentSpec(tag, title, true);
            activity.openTab(spec);
        }
    }

    // Shows the formatted size unless the fragment can no longer update its views
    public static final void setSizeText(final CleanFragment fragment, final TextView view, final long size) {
        // Views can be torn down while a scan is still reporting, so the text update is dropped
        // once isUnavailable returns true; the check runs again on every call.
        if (!fragment.isUnavailable()) {
            view.setText(FileSizeFormatter.format(size));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            // The app cache scanner has a single label and progress bar, so each progress report
            // overwrites appCacheSizeView with the latest total.
            final CacheScanBase scanner = new CacheScanner();
            scanner.listener = new CacheSource.CacheSourceListener() {
                @Override
                public void onProgress(final long size, final Object rule) {
                    setSizeText(CleanFragment.this, appCacheSizeView, size);
                }

                @Override
                public void onStart() {
                    CleanFragment.setSizeText(CleanFragment.this, appCacheSizeView, 0);
                }

                @Override
                public void onFinish() {
                    // INVISIBLE hides the bar but keeps its layout space, so the row does not
                    // shift when the scan ends.
                    appCacheProgress.setVisibility(View.INVISIBLE);
                }
            };
            scanCallbacks.add(scanner);
        }

        {
            // The file cache scanner reports four rule kinds through one listener, so the type of
            // the rule object decides which label gets the total.
            final CacheScanBase scanner = new FileCacheScanner();
            scanner.listener = new CacheSource.CacheSourceListener() {
                @Override
                public void onProgress(final long size, final Object rule) {
                    // Example: a report with a LogFileRule and a size of 2048 updates only
                    // logFileSizeView; a rule of any other type changes nothing.
                    if (rule instanceof FileCacheScanner.ApkRule) {
                        setSizeText(CleanFragment.this, apkFileSizeView, size);
                    } else if (rule instanceof FileCacheScanner.EmptyDirRule) {
                        setSizeText(CleanFragment.this, emptyFolderSizeView, size);
                    } else if (rule instanceof FileCacheScanner.LogFileRule) {
                        setSizeText(CleanFragment.this, logFileSizeView, size);
                    } else if (rule instanceof FileCacheScanner.TempFileRule) {
                        setSizeText(CleanFragment.this, tempFileSizeView, size);
                    }
                }

                @Override
                public void onStart() {
                    // Resets all four file-category labels to the formatted value of 0 before the
                    // first progress report arrives.
                    setSizeText(CleanFragment.this, apkFileSizeView, 0);
                    setSizeText(CleanFragment.this, emptyFolderSizeView, 0);
                    setSizeText(CleanFragment.this, logFileSizeView, 0);
                    setSizeText(CleanFragment.this, tempFileSizeView, 0);
                }

                @Override
                public void onFinish() {
                    apkFileProgress.setVisibility(View.INVISIBLE);
                    logFileProgress.setVisibility(View.INVISIBLE);
                    tempFileProgress.setVisibility(View.INVISIBLE);
                    emptyFolderProgress.setVisibility(View.INVISIBLE);
                }
            };
            scanCallbacks.add(scanner);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_storage_clean, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cacheScanner != null) {
            cacheScanner.destroy();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appCacheSizeView = view.findViewById(R.id.tv_size_app_cache);
        apkFileSizeView = view.findViewById(R.id.tv_size_apk_file);
        logFileSizeView = view.findViewById(R.id.tv_size_log_file);
        tempFileSizeView = view.findViewById(R.id.tv_size_temp_file);
        emptyFolderSizeView = view.findViewById(R.id.tv_size_empty_folder);

        appCacheProgress = view.findViewById(R.id.progress_app_cache);
        apkFileProgress = view.findViewById(R.id.progress_apk_file);
        emptyFolderProgress = view.findViewById(R.id.progress_empty_folder);
        tempFileProgress = view.findViewById(R.id.progress_temp_file);
        logFileProgress = view.findViewById(R.id.progress_log_file);

        recyclerView = view.findViewById(R.id.recycler_view);
        scanResultLayout = view.findViewById(R.id.scan_result_layout);
        scanningLayout = view.findViewById(R.id.scanning_layout);
        scanResultTitleView = view.findViewById(R.id.tv_result_title_size);
        cleanLayout = view.findViewById(R.id.clean_layout);
        cleaningText = view.findViewById(R.id.tv_cleaning);
        cleaningAnimation = view.findViewById(R.id.lottie_animation_cleaning);
        finishAnimation = view.findViewById(R.id.lottie_animation_finish);
        emptyAnimation = view.findViewById(R.id.empty_animation);
        cleanTips = view.findViewById(R.id.clean_tips);
        adContainer = view.findViewById(R.id.ad_container);
        cleanedText = view.findViewById(R.id.tv_cleaned);

        final View confirmButtonView = view.findViewById(R.id.confirm_button);
        confirmButtonView.setOnClickListener(new DispatchingClickListener(this, 8));
        {
            // The cast requires the layout's confirm_button to be a Button; its background is
            // re-tinted with the primary color from AppSettings.
            final Button confirmButton = (Button) confirmButtonView;
            final Drawable background = confirmButton.getBackground();
            final Drawable backgroundWithColor = TintUtils.tint(background, AppSettings.getPrimaryColor());
            confirmButton.setBackground(backgroundWithColor);
        }
        // The same view is also kept as a TextView field, which works because Button extends
        // TextView.
        this.confirmButton = (TextView) confirmButtonView;

        final View closeButton = (View) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new ActionClickListener2(this, 9));

        final Handler handler = ThreadHelper.mainHandler;
        // List loading runs on its own thread, so onViewCreated returns without waiting for it.
        new Thread(new ListLoaderTask(this, 0)).start();

        final adcore.AdConfig unitId = AdConfigs.getNativeConfig(R.string.admob_id_native_clean, "NativeClean");

        // requireContext throws if the fragment is detached, so the ad request must run while
        // attached, as it does here in onViewCreated.
        StringUtils.loadNativeAd(requireContext(), unitId, new AdLoadedCallback(this));

    }

    static {
        // Because the value is assigned in the static initializer, DEFAULT_COUNT is not a
        // compile-time constant, and reads go through the field.
        DEFAULT_COUNT = 0;
    }

    /** A list's change listener that also titles the action row the list adds (the sandbox grant). */
    public abstract static class TitleProvider implements documents.list.DocumentsAdapter.ChangeListener {
        public String title;
        /** Run when the action row is tapped. */
        public Runnable action;
    }
}
