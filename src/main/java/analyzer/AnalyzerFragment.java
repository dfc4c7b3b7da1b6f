/*
 * Runs a storage analysis of one path and shows the result as a list of category rows. The
 * fragment reuses or creates a BaseAnalyzer task in onViewCreated and plays the subclass animation
 * until onResult fills the items list. ResultAdapter then draws each row by its item type: an
 * overview pie chart, ad slots or a result row. Clicking a result row opens a cached floating
 * detail view over the list. The static cachedTask carries a running task across recreation:
 * onSaveInstanceState stores it, onViewCreated takes it, and onResume or an unsaved onDestroy
 * clears it.
 */
package analyzer;

import androidx.core.content.ContextCompat;
import androidx.appcompat.view.ContextThemeWrapper;
import actions.ConsumerAction;
import adcore.AdConfig;
import ads.AdView;
import analysis.BaseAnalyzer;
import analysis.RepeatFileAnalyzer;
import click.ItemClickListener;
import close.FloatingCloseListener;
import adloader.StringUtils;
import holder.AdViewHolder;
import holder.AdViewHolder2;
import holder.OverviewViewHolder;
import holder.ResultViewHolder;
import ui.RunnableTask;
import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeOverview;
import app.analyze.AnalyzeState;
import app.analyze.DuplicateFinder;
import app.analyze.SizeAccumulator;
import app.model.AnalyzeGroup;
import app.support.SupportUtils;
import app.task.TaskRunnable;
import theme.ThemeHelper;
import analyzer.ui.AnalyzeItemView;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.s0_2;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;
import com.velvonor.lib.fileanalyzer.view.LargeFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RecentFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RedundantFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.velvonor.lib.fileanalyzer.view.ScreenShotFloatingView;
import com.zenvevan.file.manager.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base for analysis screens: subclasses supply startAnimation and stopAnimation, and may
 * override createTask and onItemClick.
 */
public abstract class AnalyzerFragment extends Fragment implements BaseAnalyzer.ResultCallback, AnalyzeGroup.GroupListener {

    public FrameLayout animContainer;
    public TextView analyzingTips;
    public TextView analyzingPath;
    public RecyclerView recyclerView;
    public FrameLayout floatingContainer;
    /**
     * The loaded ad, if any; the adapter moves its view into the ad row, and onDestroy destroys
     * it.
     */
    public AdView extraView;

    /**
     * The one floating view currently shown; while it is non-null showFloatingView opens nothing
     * else, and menu and home handling go to it first.
     */
    public AnalyzeItemView floatingView;

    public String analyzePath;
    public AnalyzeState analyzeResult;
    public BaseAnalyzer analyzerTask;

    /**
     * Backing list of ResultAdapter, where each item's type is also its view type; onResult
     * replaces it in full, and updateOverview searches it by position.
     */
    public final ArrayList<AnalyzeItem> items = new ArrayList<>();

    public ResultAdapter adapter;

    /**
     * Static, so it outlives the fragment instance: set in onSaveInstanceState, taken and cleared
     * in onViewCreated, and cleared again in onResume and in an unsaved onDestroy.
     */
    public static BaseAnalyzer cachedTask;
    /**
     * True from onSaveInstanceState until the next onResume; while true onDestroy leaves the task
     * running and its result untouched, so a recreated fragment can pick it up.
     */
    public boolean taskSaved = false;
    /**
     * When true, every AdViewHolder row is emptied and collapsed on bind.
     */
    public boolean contentHidden = false;
    /**
     * Holds one instance per floating view class, created by reflection in getFloatingView, so
     * reopening a category reuses the same view and its state.
     */
    public final HashMap<Class<? extends AnalyzeItemView>, AnalyzeItemView> floatingViews = new HashMap<>();

    /**
     * Called from onViewCreated before the task starts; stopAnimation is called on the same
     * container from onResult.
     */
    public abstract void startAnimation(FrameLayout container);

    public abstract void stopAnimation(FrameLayout container);

    /**
     * Default task for subclasses that do not override this; called only when no reusable cached
     * task exists.
     */
    public BaseAnalyzer createTask() {
        return new RepeatFileAnalyzer();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Every inflation through this fragment, including getLayoutInflater in the adapter, uses
        // the theme that the callbacks supply.
        Context context = new ContextThemeWrapper(requireContext(), ViewerState.config.callbacks.getTheme());
        return LayoutInflater.from(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyzePath = requireArguments().getString("analyze_path");
        // A missing or empty path finishes the activity, but the rest of onCreate still runs.
        if (TextUtils.isEmpty(analyzePath)) {
            requireActivity().finish();
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fa_fragment_storage_analyze, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animContainer = view.findViewById(R.id.anim_container);
        analyzingTips = view.findViewById(R.id.analyzing_tips);
        // Tints the progress tips with the presenter's accent color.
        analyzingTips.setTextColor(ViewerState.getPresenter().getAccentColor(getContext()));
        recyclerView = view.findViewById(R.id.recyclerview);
        floatingContainer = view.findViewById(R.id.floating_container);
        adapter = new ResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        ThemeHelper.styleRecyclerView(recyclerView, ViewerState.getPresenter());

        analyzingPath = view.findViewById(R.id.analyzing_path);
        analyzingPath.setText(analyzePath);

        // The animation starts before the task is chosen, so it also shows while a reused task
        // posts a finished result.
        startAnimation(animContainer);
        ViewerState.Builder config = ViewerState.config;
        // An ad is requested only when selectedIndex is not -1, the callbacks allow ads and an ad
        // holder exists.
        if (config.selectedIndex != -1 && config.callbacks.canShowAds()) {
            AdConfig adFeature = ViewerState.config.callbacks.getAdHolder();
            if (adFeature != null) {
                StringUtils.loadAd(requireContext(), adFeature, new AdListener(this));
            }
        }
        BaseAnalyzer last_task = cachedTask;
        // A cached task is reused unless its state is 2; the cache is emptied at once so no later
        // instance takes the same task.
        if (last_task != null && last_task.state != 2) {
            analyzerTask = last_task;
            cachedTask = null;
            Log.d("AnalyzerFragment", "onViewCreated: create analyzer task from static cache");
        } else {
            BaseAnalyzer task = createTask();
            analyzerTask = task;
            Log.d("AnalyzerFragment", "onViewCreated: create analyzer task from new instance");
        }
        BaseAnalyzer task = analyzerTask;
        // Points the task, new or reused, at this fragment so its result reaches the live instance
        // instead of a destroyed one.
        task.callback = this;

        String analyzePath = this.analyzePath;
        // A reused task keeps its existing result holder; only a task without one gets a fresh
        // overview for this path.
        if (task.resultHolder == null) {
            task.resultHolder = new AnalyzeOverview(analyzePath);
        }
        Log.d("AbsAnalyzerTask", "startAnalyze: " + analyzePath + ", status is " + task.state);
        // status 1: running, 3: finished
        int status = task.state;
        // A finished task with a result is not rerun; a running task is left alone to deliver
        // later; any other state starts the task on a new thread.
        if (status == 3 && task.result != null) {
            Log.d("AbsAnalyzerTask", "startAnalyze: finished, use result direct");
            task.mainHandler.post(new androidx.activity.b_2(task, 24));
        } else if (status == 1) {
            Log.d("AbsAnalyzerTask", "startAnalyze: running, skip");
        } else {
            Log.d("AbsAnalyzerTask", "startAnalyze: start new task");
            TaskRunnable runnable = new TaskRunnable(27, task, analyzePath);
            new Thread(runnable).start();
        }

        // The saved bundle, which can carry the floating type written in onSaveInstanceState, is
        // handled in a posted task that runs after this method returns.
        if (savedInstanceState != null) {
            new Handler().post(new TaskRunnable(26, this, savedInstanceState));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back in the foreground, the instance needs no saved cache, so onDestroy will again
        // cancel and clean up.
        taskSaved = false;
        cachedTask = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        AnalyzeItemView fv = floatingView;
        if (fv != null) {
            // Records which floating view was open so restoration can reopen it.
            outState.putInt("save_ins_state_key_floating_type", fv.getResultType());
        }
        BaseAnalyzer task = analyzerTask;
        // The task is kept for recreation unless its state is 2; taskSaved then stops onDestroy
        // from cancelling it.
        if (task != null && task.state != 2) {
            Log.d("AnalyzerFragment", "onSaveInstanceState: save analyzer task instance");
            cachedTask = analyzerTask;
            taskSaved = true;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdView ad = extraView;
        if (ad != null) {
            ad.destroy();
        }
        // Each cached floating view, shown or not, has onPrepareMenu called during destroy.
        Collection<AnalyzeItemView> values = floatingViews.values();
        for (AnalyzeItemView value : values) {
            value.onPrepareMenu();
        }
        // Full teardown runs only when the task was not saved for recreation: it cancels the task,
        // detaches the group listeners and empties the finder's buckets.
        if (!taskSaved) {
            Log.d("AnalyzerFragment", "onDestroy: clear analyzer status and static cache ins");
            cachedTask = null;
            BaseAnalyzer task = analyzerTask;
            if (task != null) {
                task.cancel();
            }
            AnalyzeState result = analyzeResult;
            if (result != null) {
                SizeAccumulator group = result.group;
                if (group != null) {
                    // Any exception while detaching the accumulator's groups is ignored so that
                    // destroy carries on to the finder.
                    try {
                        for (AnalyzeGroup it : group.items) {
                            it.removeListener(group);
                        }
                        group.items.clear();
                    } catch (Exception ignored) {
                    }
                }
                DuplicateFinder finder = analyzeResult.finder;
                if (finder != null) {
                    // The finder is marked finished first, and its listeners are detached while
                    // holding the DuplicateFinder class lock before its four collections are
                    // cleared.
                    finder.finished = true;
                    synchronized (DuplicateFinder.class) {
                        Collection<List<AnalyzeGroup>> collection = finder.hashBuckets.values();
                        Iterator<List<AnalyzeGroup>> it = collection.iterator();
                        while (it.hasNext()) {
                            List<AnalyzeGroup> groups = it.next();
                            for (AnalyzeGroup g : groups) {
                                g.removeListener(finder);
                            }
                        }
                    }
                    finder.hashBuckets.clear();
                    finder.pendingGroups.clear();
                    finder.failedFiles.clear();
                    finder.sizeBuckets.clear();
                }
            }
        }

        // This listener is removed whether or not the task was saved, since this instance
        // registered it in onResult.
        AnalyzeState result = analyzeResult;
        if (result != null) {
            AnalyzeGroup group = result.selected;
            if (group != null) {
                group.removeListener(this);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The open floating view gets the first chance at the menu item; home then closes it and
        // is consumed even when no view was open.
        AnalyzeItemView fv = floatingView;
        if (fv != null) {
            boolean selected = fv.onMenuItemSelected(item);
            if (selected) {
                return true;
            }
        }
        if (item.getItemId() == android.R.id.home) {
            closeFloatingView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu items come only from the open floating view, if there is one.
        AnalyzeItemView fv = floatingView;
        if (fv != null) {
            fv.onCreateMenu(menu, inflater);
        }
    }

    /**
     * Hook for type 0 rows, which open no floating view; empty by default.
     */
    public void onItemClick(AnalyzeGroup group) {
    }

    @Override
    public final void onSizeChanged(long totalFiles, boolean isLargeFile, AnalyzeGroup group) {
        if (!s0_2.O(getActivity())) {
            if (isAdded() && !isDetached()) {
                requireActivity().runOnUiThread(new ConsumerAction(AnalyzerFragment.this, 23));
            }
        }
    }

    /**
     * Rebinds only the first row of type 2. For example, with item types [5, 4, 2, 1] only
     * position 2 is refreshed; the callbacks are notified in either case.
     */
    public final void updateOverview() {
        if (!isDetached() && !s0_2.O(getActivity())) {

            for (int i = 0; i < items.size(); i++) {
                AnalyzeItem item = items.get(i);
                if (item.type == 2) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            ViewerState.config.callbacks.onOverviewUpdated();
        }
    }

    @Override
    public void onResult(AnalyzeState result) {
        // Listening to the selected group makes its size changes reach onSizeChanged.
        this.analyzeResult = result;
        AnalyzeGroup selected = result.selected;
        if (selected != null) {
            selected.addListener(this);
        }
        // The list is replaced by the result's categories and redrawn in full.
        items.clear();
        // Category order in the result becomes row order, and the adapter maps each type to its
        // holder.
        items.addAll(result.categories);
        adapter.notifyDataSetChanged();
        // Swaps the progress views for the list.
        recyclerView.setVisibility(View.VISIBLE);
        animContainer.setVisibility(View.GONE);
        stopAnimation(animContainer);
        analyzingTips.setVisibility(View.GONE);
        analyzingPath.setVisibility(View.GONE);
        // A non-null return from queueFinish refreshes the overview row at once; FinishCallback
        // holds this fragment for later.
        if (analyzeResult.finder.queueFinish(new FinishCallback(this)) != null) {
            updateOverview();
        }
        ViewerState.config.callbacks.onAnalyzeFinished();
    }

    /**
     * Closing goes through the view's own close listener, the one set in showFloatingView, so the
     * fragment state is reset there; the return value tells whether a view was open.
     */
    public boolean closeFloatingView() {
        if (floatingView != null) {
            floatingView.getCloseListener().onClose();
            return true;
        }

        return false;
    }

    /**
     * Each class must have a public constructor that takes a Context; a failure is printed and
     * rethrown unchecked, and nothing is cached.
     */
    public final AnalyzeItemView getFloatingView(Context context, Class<? extends AnalyzeItemView> cls) {
        AnalyzeItemView view = floatingViews.get(cls);
        if (view == null) {
            try {
                Constructor<? extends AnalyzeItemView> constructor = cls.getConstructor(Context.class);
                view = constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            floatingViews.put(cls, view);
        }
        return view;
    }

    /**
     * Types 1, 2, 3, 6 and 7 map to a floating view class, type 0 goes to onItemClick, and any
     * other type, such as 4, 5 or 8, throws. The view is fetched and the open callback fires
     * before the checks below, so a click while a view is open still records the open but shows
     * nothing.
     */
    public final void showFloatingView(AnalyzeItem item, ResultViewHolder vh) {
        int type = item.type;
        Context fc = recyclerView.getContext();

        AnalyzeItemView view = null;
        switch (type) {
            case 1 -> {
                view = getFloatingView(fc, RedundantFileFloatingView.class);
                ViewerState.config.callbacks.onOpenRedundantFiles();
            }
            case 3 -> {
                view = getFloatingView(fc, LargeFileFloatingView.class);
                ViewerState.config.callbacks.onOpenLargeFiles();
            }
            case 2 -> {
                view = getFloatingView(fc, RepeatFileFloatingView.class);
                ViewerState.config.callbacks.onOpenRepeatFiles();
            }
            case 0 -> {
                onItemClick(analyzeResult.selected);
                return;
            }
            case 6 -> {
                view = getFloatingView(fc, RecentFileFloatingView.class);
                ViewerState.config.callbacks.onOpenRecentFiles();
            }
            case 7 -> {
                view = getFloatingView(fc, ScreenShotFloatingView.class);
                ViewerState.config.callbacks.onOpenScreenshots();
            }
            default -> throw new IllegalArgumentException("unknown or unsupported itemType: " + item.type);
        }
        if (floatingView != null) {
            return;
        }
        // A container that still holds a child also blocks opening.
        if (floatingContainer.getChildCount() != 0) {
            return;
        }
        floatingView = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;
        floatingContainer.removeAllViews();
        floatingContainer.addView(view, lp);
        // The view enters from 110% scale and fully transparent to 100% and opaque over 300 ms;
        // the listener gets this fragment.
        float scale = 1.1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(0);
        view.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new OptionsMenuListener(AnalyzerFragment.this))
                .start();
        // The close listener gets the clicked holder and the view; the current result is handed
        // over last.
        view.setCloseListener(new FloatingCloseListener(AnalyzerFragment.this, vh, view));
        view.setAnalyzeResult(analyzeResult);
    }


    /**
     * View types are the items' own type values, so onCreateViewHolder and onBindViewHolder
     * dispatch on the same numbers.
     */
    public final class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public final int getItemViewType(int position) {
            return items.get(position).type;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            // Type 5 gets the overview, 4 the ad row, and 8 an ad row whose container goes to the
            // callbacks at creation; every other type gets a result row.
            if (viewType == 5) {
                return new OverviewViewHolder(inflater.inflate(R.layout.fa_item_analyze_overview, parent, false));
            } else if (viewType == 4) {
                return new AdViewHolder(inflater.inflate(R.layout.fa_item_analyze_ad, parent, false));
            } else if (viewType == 8) {
                AdViewHolder2 vh = new AdViewHolder2(inflater.inflate(R.layout.fa_item_analyze_ad, parent, false));
                ViewerState.config.callbacks.attachContainer(vh.container);
                return vh;
            } else {
                ResultViewHolder vh = new ResultViewHolder(inflater.inflate(R.layout.fa_item_analyze_result, parent, false));
                return vh;
            }
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ResultViewHolder) {
                final AnalyzeItem item = items.get(position);
                ResultViewHolder vh = (ResultViewHolder) holder;
                vh.titleView.setText(item.name);
                vh.descView.setText(item.path);
                vh.sizeView.setText(item.sizeProvider.getSize());
                // Rows are recycled, so each bind installs a fresh click listener for the current
                // item.
                vh.itemView.setOnClickListener(new ItemClickListener(this, item, vh, 1));
            } else if (holder instanceof OverviewViewHolder) {
                OverviewViewHolder vh = (OverviewViewHolder) holder;
                AnalyzeState state = analyzeResult;
                // The live data is created lazily; without a value the row stays empty and may
                // fill on a later bind.
                if (state.liveData == null) {
                    state.liveData = new MutableLiveData<>();
                }
                AnalyzeOverview overview = state.liveData.getValue();
                if (overview == null) {
                    return;
                }
                // Once a holder has drawn its chart, later binds to it return here, so the chart
                // and its animation run once per holder.
                if (vh.bound) return;
                vh.bound = true;
                PieChart pieChart = vh.chart;
                // drop the previous chart data and highlight state
                pieChart.clear();
                ArrayList<PieEntry> sliceEntries = new ArrayList<>();
                ArrayList<Pair<Float, String>> entries;
                // Entries are copied under the list's own lock so the loop below works on a stable
                // snapshot.
                synchronized (overview.entries) {
                    entries = new ArrayList<>(overview.entries);
                }

                Resources resources = ViewerState.config.context.getResources();
                String packageName = ViewerState.config.context.getPackageName();
                // Only non-negative values become slices, but label ids use the entry index: entry
                // 2 looks up "label3", so a skipped entry leaves its label untouched.
                for (int i = 0; i < entries.size(); i++) {
                    Pair<Float, String> pair = entries.get(i);
                    if (pair.first >= 0) {
                        sliceEntries.add(new PieEntry(pair.first, pair.second));
                        int labelId = resources.getIdentifier("label" + (i + 1), "id", packageName);
                        TextView label = vh.itemView.findViewById(labelId);
                        if (label != null) {
                            label.setText(pair.second);
                        }
                    }
                }
                // Exactly six colors are read from CATEGORY_COLORS, and each also tints the
                // matching color1 to color6 image view in the row.
                int[] colors = AnalyzeOverview.CATEGORY_COLORS;
                PieDataSet dataSet = new PieDataSet(sliceEntries, "");
                int[] colorInts = new int[6];
                for (int i = 0; i < 6; i++) {
                    int color = ContextCompat.getColor(ViewerState.config.context, colors[i]);
                    colorInts[i] = color;
                    int colorId = resources.getIdentifier("color" + (i + 1), "id", packageName);
                    ImageView imageView = vh.itemView.findViewById(colorId);
                    if (imageView != null) {
                        imageView.setColorFilter(color);
                    }
                }
                ArrayList<Integer> colorList = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    colorList.add(colorInts[i]);
                }
                dataSet.setColors(colorList);
                dataSet.setDrawValues(false);
                dataSet.setSliceSpace(Utils.convertDpToPixel(0.5f));
                pieChart.setData(new PieData(dataSet));


                // Percent of external storage capacity taken by the summed sizes: for example 5 GB
                // of 100 GB gives 5.00%. Any failure leaves 0, shown as 0.00%.
                float usedRatio = 0;
                try {
                    long[] sizeData1 = overview.sizeData;
                    long total = 0;
                    for (long d : sizeData1) {
                        total += d;
                    }
                    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    long capacity = stat.getBlockSizeLong() * stat.getBlockCountLong();
                    float res = total * 100f / capacity;
                    usedRatio = res;
                } catch (Exception ignored) {
                }
                pieChart.setCenterText(String.format(Locale.getDefault(), "%.2f%%", usedRatio));
                // Ratios of 0.1% and above use the smaller text size, 10; smaller ratios use 12.
                if (usedRatio >= 0.1) {
                    pieChart.setCenterTextSize(10);
                } else {
                    pieChart.setCenterTextSize(12);
                }
                pieChart.getLegend().setEnabled(false);
                pieChart.setDescription(null);
                pieChart.setDrawEntryLabels(false);
                pieChart.setTouchEnabled(false);
                // Sweeps the chart in over 800 ms.
                pieChart.animateX(800);
                vh.pathView.setText(overview.rootPath);
            } else if (holder instanceof AdViewHolder) {
                // With content hidden the row is emptied, loses its padding and collapses.
                if (contentHidden) {
                    AdViewHolder vh = (AdViewHolder) holder;
                    vh.setContentPadding(0);
                    vh.container.removeAllViews();
                    vh.container.setVisibility(View.GONE);
                    return;
                }
                AdViewHolder vh = (AdViewHolder) holder;
                View adView = null;
                if (extraView != null) {
                    adView = extraView.getView();
                }
                int padding = SupportUtils.getAttrDimension(R.attr.analyzer_content_padding_half, vh.container.getContext());
                // A container that already holds the ad only has its padding and visibility
                // restored.
                if (vh.container.getChildCount() != 0) {
                    vh.setContentPadding(padding);
                    if (vh.container.getVisibility() != View.VISIBLE) {
                        vh.container.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // With no ad view yet the row collapses to no padding and GONE.
                if (adView == null) {
                    vh.setContentPadding(0);
                    if (vh.container.getVisibility() != View.GONE) {
                        vh.container.setVisibility(View.GONE);
                    }
                    return;
                }
                // A view can have only one parent in Android, so the ad is detached from any
                // earlier row before it is added here.
                ViewParent vp = adView.getParent();
                if (vp != null) {
                    ((ViewGroup) vp).removeView(adView);
                }
                vh.setContentPadding(padding);
                vh.container.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                ));
                vh.container.setVisibility(View.VISIBLE);
                // Posts follow-up work on the container after the ad is added.
                vh.container.post(new RunnableTask(vh.container, 0));
            } else if (holder instanceof AdViewHolder2) {
                AdViewHolder2 vh = (AdViewHolder2) holder;
                // Binding this row hands its container back through detachContainer; it was
                // attached when the holder was created.
                ViewerState.config.callbacks.detachContainer(vh.container);
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

    }

}
