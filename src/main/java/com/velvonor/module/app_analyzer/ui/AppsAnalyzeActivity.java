/*
 * Shows the results of an app analysis as a list with a stats header, info rows and an optional ad
 * row, and reloads when the type spinner changes. onCreate resets and binds the shared static
 * controller callback, builds the views, starts a background load on a new thread and, if the
 * controller is ready, requests an ad whose events reach AnalyzeAdCallback. That callback edits
 * analyzeData and nativeAd directly and notifies the adapter, so the list, the ad and the adapter
 * are state shared between both classes. The adapter's view type is each item's type field: -1 ad,
 * 0 header, any other value an info row.
 */
package com.velvonor.module.app_analyzer.ui;

import adloader.StringUtils;

import analyzer2.AnalyzeController;
import analyzer2.AnalyzeStats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ActionClickListener2;

import items.AnalysisAdapterData;
import items.AppAnalysisResult;
import items.AdContainerHolder;
import items.HeaderViewHolder;
import items.InfoViewHolder;

import com.zenvevan.file.manager.R;

import format.FileSizeFormatter;

import theme.ColorUtils;
import preview.Presenter;

import ui.RunnableTask;

import results.AppsResult;

import ads.AdView2;

public class AppsAnalyzeActivity extends AppCompatActivity {

    /**
     * Stays null until results are set; getItemCount then reports 0 and no binding happens.
     */
    public AppsResult analyzeData;
    public TextView progressText;
    public View loadingContainer;
    public RecyclerView recyclerView;
    public AppsAdapter adapter;
    /**
     * Initialised when the activity is constructed, so it comes from the static controller before
     * onCreate calls reset.
     */
    public final Presenter theme = AnalyzeController.callback.createAdapter();
    public Spinner typeSpinner;

    /**
     * Alias of this, passed to the controller and the ad callback and used by the inner adapter to
     * get its inflater.
     */
    public AppsAnalyzeActivity activity = this;
    /**
     * Default type 2 unless the launching intent carries a "type" extra; the value is also used as
     * the spinner position.
     */
    public int analyzeType = 2;
    public static final int DEFAULT_TYPE = 0;

    public AnalysisAdapterData adView;
    public FrameLayout detailsContainer;
    public AdView2 nativeAd;
    /**
     * List index where onAdLoaded inserts the ad row; 1 places it right after the first item.
     */
    public int adPosition = 1;
    /**
     * Guards startLoading: while true, further calls return without starting another thread.
     */
    public boolean isLoading = false;

    @Override
    public final void onBackPressed() {
        // Back first closes an open details view; only an empty container lets the activity
        // finish.
        if (detailsContainer.getChildCount() != 0) {
            detailsContainer.removeAllViews();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 重置
        AnalyzeController.callback.reset();
        // Apply theme BEFORE super.onCreate
        setTheme(R.style.DocumentsTheme_ActionBar_AppAnalyzer);
        super.onCreate(savedInstanceState);
        // notify presenter
        AnalyzeController.callback.bindActivity(activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.appa_activity_apps_analyze);

        detailsContainer = findViewById(R.id.details_container);

        analyzeType = getIntent().getIntExtra("type", analyzeType);
        typeSpinner = findViewById(R.id.spinner);
        typeSpinner.setSelection(analyzeType);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position becomes the analysis type directly; startLoading ignores the
                // request while a load is already running.
                analyzeType = position;
                startLoading();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initialize views
        progressText = findViewById(R.id.tv_progress);
        progressText.setTextColor(theme.getTextColor(this));
        loadingContainer = findViewById(R.id.loading_container); // wrapper layout

        // Tint ProgressBar
        ProgressBar progressBar = findViewById(R.id.progressBar);
        ColorUtils.tintProgressBar(progressBar, theme);

        recyclerView = findViewById(R.id.recycler_view);
        ColorUtils.applyRecyclerColors(recyclerView, theme);
        adapter = new AppsAdapter();
        recyclerView.setAdapter(adapter);
        // The first load starts here whether or not an ad will be requested.
        startLoading();

        // 判断是否准备好了
        AnalyzeController.Callback callback = AnalyzeController.callback;
        // Only a ready controller leads to an ad request, with release running before loadAd;
        // start runs in both cases.
        if (callback.isReady()) {
            callback.release();
            StringUtils.loadAd(this, callback.createDataHolder(), new AnalyzeAdCallback(activity, callback));

        }
        callback.start();


    }

    public final void startLoading() {
        if (isLoading)
            return;
        isLoading = true;
        typeSpinner.setEnabled(false);
        // The spinner is disabled first so no other type can be picked while the new thread is
        // loading.
        new Thread(new RunnableTask(this, 3)).start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Release the native ad
        if (nativeAd != null) {
            // Destroying the held ad here pairs with the destroys in AnalyzeAdCallback, which
            // handle ads that are replaced or refused while the activity lives.
            nativeAd.destroy();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes through onBackPressed so it also closes an open details view before leaving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public LayoutInflater inflater;

        public AppsAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the item's type from getItemViewType: -1 ad, 0 header, every other value
            // an info row.
            if (viewType == -1) { // AD
                return new AdContainerHolder(inflater.inflate(R.layout.appa_item_app_ana_ad_container, parent, false));
            } else if (viewType == 0) {
                return new HeaderViewHolder(inflater.inflate(R.layout.appa_item_apps_analyze_result_head, parent, false));
            } else {
                return new InfoViewHolder(inflater.inflate(R.layout.appa_item_apps_analyze_result, parent, false));
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppAnalysisResult result = analyzeData.items.get(position);
            if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoViewHolder = (InfoViewHolder)holder;
                // Types 1 to 6 each set a fixed title and short description before bind; any other
                // type is left unbound but still gets the click listener.
                switch (result.type) {
                    case 1:
                        infoViewHolder.titleText.setText(R.string.appa_target_sdk);
                        infoViewHolder.descriptionText.setText(R.string.appa_target_sdk_description_short);
                        infoViewHolder.bind(result);
                        break;
                    case 2:
                        infoViewHolder.titleText.setText(R.string.appa_min_sdk);
                        infoViewHolder.descriptionText.setText(R.string.appa_min_sdk_description_short);
                        infoViewHolder.bind(result);
                        break;
                    case 3:
                        infoViewHolder.titleText.setText(R.string.appa_native_lib);
                        infoViewHolder.descriptionText.setText(R.string.appa_native_lib_description_short);
                        infoViewHolder.bind(result);
                        break;
                    case 4:
                        infoViewHolder.titleText.setText(R.string.appa_app_installer);
                        infoViewHolder.descriptionText.setText(R.string.appa_installer_description_short);
                        infoViewHolder.bind(result);
                        break;
                    case 5:
                        infoViewHolder.titleText.setText(R.string.appa_install_loc);
                        infoViewHolder.descriptionText.setText(R.string.appa_install_loc_description_short);
                        infoViewHolder.bind(result);
                        break;
                    case 6:
                        infoViewHolder.titleText.setText(R.string.appa_sign_algorithm);
                        infoViewHolder.descriptionText.setText(R.string.appa_sign_algorithm_description_short);
                        infoViewHolder.bind(result);
                        break;
                    default:
                        break;
                }
                // A new listener is set on each bind so a click refers to the item now at this
                // position.
                holder.itemView.setOnClickListener(new ActionClickListener2(3, this, result));
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headViewHolder = (HeaderViewHolder) holder;
                // The header reads only analyzeData.stats, not the item at this position.
                AnalyzeStats stats = analyzeData.stats;
                String countText = headViewHolder.context.getString(R.string.appa_apps_count, stats.appCount);
                headViewHolder.appCountText.setText(countText);
                headViewHolder.userAppText.setText(String.valueOf(stats.userAppCount));
                headViewHolder.systemAppText.setText(String.valueOf(stats.systemAppCount));
                headViewHolder.enabledAppText.setText(String.valueOf(stats.enabledAppCount));
                headViewHolder.disabledAppText.setText(String.valueOf(stats.disabledAppCount));
                headViewHolder.sizeText.setText(FileSizeFormatter.format(stats.totalSize));
            } else if (holder instanceof AdContainerHolder) {
                AdContainerHolder adHolder = (AdContainerHolder) holder;
                // The view comes from nativeAd at bind time, so a rebind after onAdLoaded picks up
                // the newly stored ad.
                View adView = nativeAd.getView();
                // Attach the ad view only once
                if (adView != null && adView.getParent() == null) {
                    if (adHolder.itemView.getVisibility() != View.VISIBLE) {
                        adHolder.itemView.setVisibility(View.VISIBLE);
                    }
                    // A view that already has a parent is skipped, since adding it to a second
                    // container would throw IllegalStateException.
                    adHolder.adContainer.addView(adView);
                }
            }

        }

        @Override
        public final int getItemViewType(int position) {
            // Item types double as view types, so each type value reaches onCreateViewHolder;
            // unknown ones fall through to the info layout.
            AppAnalysisResult result = analyzeData.items.get(position);
            return result.type;

        }

        @Override
        public final int getItemCount() {
            // A null analyzeData gives an empty list, which also keeps getItemViewType and
            // onBindViewHolder from being called.
            return analyzeData == null ? 0 : analyzeData.items.size();
        }


    }
}
