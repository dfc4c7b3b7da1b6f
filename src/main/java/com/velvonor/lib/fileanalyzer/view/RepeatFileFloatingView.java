/*
 * Lists the duplicate-file groups found by the analysis finder in a RecyclerView of group header
 * rows and file rows, and lets the user check files, auto-select duplicates with a comparator,
 * pick a sort order and delete the checked files. refreshView queues a FinishCallback on the
 * finder and calls showResults at once when queueFinish returns non-null; showResults takes the
 * finder's pendingGroups as the flat list the adapter reads. selectedCount is shared by the
 * select-all and smart-select methods, the posted check runnables and the delete dialog, and
 * updateButtonStates enables delete only while it is non-zero. Deletion runs RepeatFileScanTask
 * through AsyncTask.execute behind a non-cancelable progress dialog.
 */
package com.velvonor.lib.fileanalyzer.view;

import androidx.core.internal.view.SupportMenu;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analyzer.ViewerState;

import analyzer.ui.AnalyzeItemView;
import analyzer.ui.FileViewRecycler;
import analyzer.ui.FinishCallback;
import analyzer.ui.ItemCheckRunnable;

import app.analyze.DuplicateFinder;

import app.dialogs.DialogClickListener2;
import app.dialogs2.FileDetails;
import tasks.MenuClickListener;
import app.ui.ActionClickListener;

import graphics.TintUtils;

import com.zenvevan.file.manager.R;

import markers.Marker;

import androidx.appcompat.view.SupportMenuInflater;
import format.FileSizeFormatter;
import display.ScreenUtils;

import viewstate.FloatingViewState;


import app.model.AnalyzeGroup;

import player.controls.ActionClickListener2;

import tasks.ExecutorApi;

import theme.ThemeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RepeatFileFloatingView extends AnalyzeItemView {

    public static final Marker FALLBACK_MARKER = new Marker(8);
    public static final FloatingViewState FALLBACK_TOKEN = new FloatingViewState(7);
    /**
     * Refers to the same object as FALLBACK_TOKEN.
     */
    public static final FloatingViewState viewState = FALLBACK_TOKEN;

    public RecyclerView recyclerView;
    public View clearButton;
    public TextView deleteText;
    public View sortButton;
    public TextView sortText;

    /**
     * Flat list of DuplicateFinder.DuplicateGroup entries, one per adapter row, holding both
     * header and file entries; null until showResults runs.
     */
    public ArrayList groups;

    public ProgressBar progressBar;
    public FileViewRecycler recycleListener;

    /**
     * Number of checked file rows; zero disables the delete button through updateButtonStates.
     */
    public int selectedCount = 0;

    /**
     * Index of the checked entry in the fa_duplicate_sort choice dialog, starting at 1.
     */
    public int sortMode = 1;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Keep
    public RepeatFileFloatingView(Context context) {
        super(context);
    }

    @Override
    public final void refreshView() {
        FinishCallback callback = new FinishCallback(this);
        // A non-null return means the results can be shown now; when it returns null, nothing is
        // shown here.
        if (analyzeResult.finder.queueFinish(callback) != null) {
            showResults();
        }
    }

    @Override
    public final boolean hasNoResult() {
        return analyzeResult == null || analyzeResult.finder == null;
    }

    @Override
    public final void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        ThemeHelper.styleRecyclerView(recyclerView, ViewerState.getPresenter());
        progressBar = findViewById(R.id.progress);

        RecyclerView rv = recyclerView;
        getContext();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        FileListAdapter adapter = new FileListAdapter();
        recyclerView.setAdapter(adapter);

        // Kept in a field because showResults and the selection methods call notifyDataSetChanged
        // on it.
        this.adapter = adapter;

        ViewerState.config.callbacks.bindList(recyclerView);

        // Kept in a field so onPrepareMenu can remove this same listener later.
        FileViewRecycler recycleListener = new FileViewRecycler(1);
        this.recycleListener = recycleListener;
        recyclerView.addRecyclerListener(recycleListener);

        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        deleteText = findViewById(R.id.txt_delete);

        sortButton = findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(this);
        sortText = findViewById(R.id.txt_sort);

        // With groups still null and no selection, this disables sort and delete if they start
        // enabled.
        updateButtonStates();
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_repeate_file, menu);
    }

    @Override
    public final void onPrepareMenu() {
        // Removes the recycler listener, then releases thumbnail and icon loading for each file
        // row currently attached; only attached children are visited, not views in the recycler's
        // cache.
        recyclerView.removeRecyclerListener(recycleListener);
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childAt);
            if (childViewHolder instanceof FileViewHolder) {
                FileViewHolder fileHolder = (FileViewHolder) childViewHolder;
                ExecutorApi.release(fileHolder.thumbnail, fileHolder.iconView);
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.smart_select) {
            // The popup needs an anchor: the item's action view if it has one, otherwise the
            // smart_select view found in the nearest Activity.
            android.view.View view = item.getActionView();
            if (view == null) {
                Context context = getContext();
                // Walks the ContextWrapper chain through base contexts; an Activity without the
                // view keeps the walk going, and it stops at the first context that is not a
                // wrapper.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        android.view.View selectBtn = ((Activity) context)
                                .findViewById(R.id.smart_select);
                        if (selectBtn != null) {
                            view = selectBtn;
                            break;
                        }
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
            }

            if (view == null) {
                // Without an anchor the popup cannot be shown, so the item is reported as not
                // handled.
                return false;
            }

            ViewerState.ViewerCallbacks callbacks = ViewerState.config.callbacks;
            PopupMenu menu = new PopupMenu(getContext(), view);
            new SupportMenuInflater(getContext()).inflate(R.menu.menu_repeat_file_select_options, menu.getMenu());
            // Choices in the popup go to MenuClickListener along with this view and the callbacks.
            menu.setOnMenuItemClickListener(new MenuClickListener(11, this, callbacks));

            MenuBuilder menuBuilder = (MenuBuilder) menu.getMenu();
            if (menuBuilder instanceof SupportMenu) {
                // Turns on dividers between the menu's item groups.
                menuBuilder.setGroupDividerEnabled(true);
            } else if (Build.VERSION.SDK_INT >= 28) {
                menuBuilder.setGroupDividerEnabled(true);
            }

            // Icons are added only while callbacks report loading and supply a placeholder; one
            // mutated drawable sized 20 dp square serves all five items.
            if (callbacks.isLoading()) {
                Drawable drawable = callbacks.getPlaceholder();
                if (drawable != null) {
                    Drawable customDrawable = drawable.mutate();
                    int size = ScreenUtils.dpToPx(20.0F, getContext().getResources());
                    customDrawable.setBounds(0, 0, size, size);

                    // 为各项菜单设置统一的图标
                    setMenuItemIcon(menu.getMenu().findItem(R.id.select_keep_smart),
                            R.string.fa_select_keep_smart,
                            customDrawable);
                    setMenuItemIcon(menu.getMenu().findItem(R.id.select_keep_newest),
                            R.string.fa_select_keep_newest,
                            customDrawable);
                    setMenuItemIcon(menu.getMenu().findItem(R.id.select_keep_oldest),
                            R.string.fa_select_keep_oldest,
                            customDrawable);
                    setMenuItemIcon(menu.getMenu().findItem(R.id.select_keep_path_longest),
                            R.string.fa_select_keep_longest_path,
                            customDrawable);
                    setMenuItemIcon(menu.getMenu().findItem(R.id.select_keep_path_shortest),
                            R.string.fa_select_keep_shortest_path,
                            customDrawable);
                }
            }

            // 显示弹出菜单，没有锚点时无法显示
            menu.show();

            return true;
        }
        return false;

    }

    /**
     * 创建带图标的 Spannable 字符串并设为菜单项的标题。
     */
    public final void setMenuItemIcon(MenuItem item, int textId, Drawable icon) {
        // 图标占位的空格与文字
        String title = "  " + getContext().getString(textId);
        SpannableString sb = new SpannableString(title);

        // 将图标作为 ImageSpan 放在 SpannableString 的开头
        ImageSpan imageSpan = new ImageSpan(icon);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 替换掉第一个空格

        // 最后将带图标的 SpannableString 设置为菜单项的标题
        item.setTitle(sb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fa_floating_list_view;
    }

    @Override
    public final int getResultType() {
        return 2;
    }

    public final void showResults() {
        // The finder's list is assigned directly, so this view and the finder share the same list
        // object.
        groups = analyzeResult.finder.pendingGroups;
        adapter.notifyDataSetChanged();
        ViewerState.config.callbacks.hideEmpty();

        // Reveals the list and hides the progress bar once data is available.
        findViewById(R.id.list_data_area).setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        updateButtonStates();
    }

    public FileListAdapter adapter;

    public final void updateButtonStates() {
        boolean hasData = groups != null && !groups.isEmpty();

        // 1. 按照sortButton的当前启用状态进行比较
        if (sortButton.isEnabled() != hasData) {

            sortText.setEnabled(hasData);
            sortButton.setEnabled(hasData);

            Context context = getContext();
            Drawable sortIcon = ContextCompat.getDrawable(context, R.drawable.fa_ic_sort);
            // Throws NullPointerException if the sort icon cannot be loaded.
            Objects.requireNonNull(sortIcon);
            // Read after setEnabled so the icon takes the text's enabled or disabled color.
            int color = sortText.getCurrentTextColor();
            Drawable drawable = TintUtils.tint(sortIcon, color);
            sortText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        // 2. 按照clearButton的当前启用状态进行比较
        if (clearButton.isEnabled() != (selectedCount != 0)) {

            deleteText.setEnabled(selectedCount != 0);
            clearButton.setEnabled(selectedCount != 0);
            Context context2 = getContext();
            Drawable deleteIcon = ContextCompat.getDrawable(context2, R.drawable.fa_ic_delete);
            Objects.requireNonNull(deleteIcon);
            int color2 = deleteText.getCurrentTextColor();
            Drawable drawable2 = TintUtils.tint(deleteIcon, color2);
            deleteText.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        }
    }

    /**
     * Checks or unchecks every entry, counting only header entries' count(): two groups of 3 and 2
     * files give selectedCount 5 when checking and 0 when unchecking.
     */
    public final void setAllSelected(boolean z) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        Iterator it = groups.iterator();
        int i = 0;
        while (it.hasNext()) {
            DuplicateFinder.DuplicateGroup group = (DuplicateFinder.DuplicateGroup) it.next();
            group.setChecked(z);
            if (group.isGroup()) {
                i += group.count();
            }
        }
        adapter.notifyDataSetChanged();
        selectedCount = z ? i : 0;
        updateButtonStates();
    }

    public final void selectSmart(Comparator<DuplicateFinder.DuplicateGroup> comparator) {
        if (groups == null || groups.isEmpty()) return;
        Iterator it = groups.iterator();
        // The count is rebuilt from zero, so earlier selections do not add to it.
        selectedCount = 0;
        while (it.hasNext()) {
            DuplicateFinder.DuplicateGroup group2 = (DuplicateFinder.DuplicateGroup) it.next();
            // Only header entries are processed; file entries are reached through each header's
            // children.
            if (group2.isGroup()) {
                group2.setChecked(false);
                List children = group2.getChildren();
                // Sorting reorders the group's own child list in place, so the file rows' order
                // changes too.
                Collections.sort(children, comparator);

                // 每组保留排序后的最后一个，其余选中
                for (int i = 0; i < children.size() - 1; i++) {
                    DuplicateFinder.DuplicateGroup group3 = (DuplicateFinder.DuplicateGroup) children.get(i);
                    group3.setChecked(true);
                    selectedCount++;
                }
            }
        }
        // The toast reports how many files were picked, or that none were.
        if (selectedCount > 0) {
            Toast.makeText(getContext(), String.format(getContext().getString(R.string.fa_select_smart_toast_tip), selectedCount), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.fa_select_smart_no_item_taost_tip, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateButtonStates();
    }

    public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public LayoutInflater inflater;

        @Override
        public int getItemCount() {
            // No rows while groups is still null.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The entry's position field serves as the view type, with -1 meaning a header in
            // onCreateViewHolder; an out-of-range position falls back to the default type.
            if (groups != null && position < groups.size()) {
                DuplicateFinder.DuplicateGroup group = (DuplicateFinder.DuplicateGroup) groups.get(position);
                return group.position;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DuplicateFinder.DuplicateGroup duplicateGroup = (DuplicateFinder.DuplicateGroup) groups.get(position);
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                // The listener is detached while the checkbox state is set from the data, so
                // binding does not fire onCheckedChanged and post an ItemCheckRunnable; it is
                // attached again after.
                groupHolder.checkBox.setOnCheckedChangeListener(null);
                groupHolder.checkBox.setChecked(duplicateGroup.isAllChecked());

                TextView holderSizeText = groupHolder.sizeText;
                // The formatted total size is cached on the entry and computed only on the first
                // bind when the cache is empty.
                if (TextUtils.isEmpty(duplicateGroup.cachedKey)) {
                    duplicateGroup.cachedKey = FileSizeFormatter.formatSize(duplicateGroup.totalSize());
                }

                holderSizeText.setText(duplicateGroup.cachedKey);
                groupHolder.countText.setText(getContext().getString(R.string.fa_item_count_template, duplicateGroup.count()));

                // Expanded groups show the arrow turned 180 degrees.
                float rotation = duplicateGroup.flag.expanded ? 180.0f : 0.0f;
                groupHolder.expandArrow.setRotation(rotation);

                groupHolder.checkBox.setOnCheckedChangeListener(groupHolder);

            } else if (holder instanceof FileViewHolder) {
                FileViewHolder fileHolder = (FileViewHolder) holder;
                AnalyzeGroup file = duplicateGroup.currentFile();
                // Without a current file the row is left with whatever the recycled holder showed
                // before.
                if (file == null) return;

                fileHolder.checkBox.setOnCheckedChangeListener(null);
                fileHolder.checkBox.setChecked(duplicateGroup.isAllChecked());

                fileHolder.nameText.setText(file.name);
                fileHolder.pathText.setText(file.getPath());
                // The warning is shown only for entries that isCacheLike reports true.
                fileHolder.warningText.setVisibility(duplicateGroup.isCacheLike() ? View.VISIBLE : View.GONE);
                fileHolder.timeText.setText(FileSizeFormatter.formatTime(file.lastModified, false, true));
                fileHolder.sizeText.setText(FileSizeFormatter.formatSize(file.size));

                fileHolder.checkBox.setOnCheckedChangeListener(fileHolder);
                // Starts thumbnail and icon loading for this file; onPrepareMenu releases it with
                // ExecutorApi.release.
                ExecutorApi.bind(fileHolder.thumbnail, fileHolder.iconView, file);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once, from the first parent's context, and reused
            // afterwards.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // -1 为分组标题
            if (viewType == -1) {
                return new GroupViewHolder(inflater.inflate(R.layout.fa_item_repeat_group, parent, false));
            }
            return new FileViewHolder(inflater.inflate(R.layout.fa_item_repeat_file, parent, false));
        }

    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView pathText;
        public TextView timeText;
        public TextView sizeText;
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView warningText;

        public FileViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail_icon);
            this.nameText = itemView.findViewById(R.id.name);
            this.pathText = itemView.findViewById(R.id.path);
            this.timeText = itemView.findViewById(R.id.time);
            this.sizeText = itemView.findViewById(R.id.size);
            this.iconView = itemView.findViewById(R.id.icon);
            // The icon background is tinted with the presenter's icon color.
            iconView.setBackground(TintUtils.tint(iconView.getBackground(), ViewerState.getPresenter().getIconTint(getContext())));
            this.warningText = itemView.findViewById(R.id.warning);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            ViewerState.getPresenter().tintCheckBox(checkBox);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean z) {
            // A holder with no bound position reports -1, and such changes are ignored.
            int adapterPosition = getBindingAdapterPosition();
            if (adapterPosition == -1) {
                return;
            }
            RepeatFileFloatingView view = RepeatFileFloatingView.this;
            // The position is checked against the current list before the change is posted to the
            // RecyclerView as an ItemCheckRunnable with the position and new state.
            if (adapterPosition >= 0 && adapterPosition < view.groups.size()) {
                view.recyclerView.post(new ItemCheckRunnable(view, adapterPosition, z));
            }
        }

        @Override
        public void onClick(View view) {
            // Opens the details dialog for the row's current file, built from its path.
            int adapterPosition = getBindingAdapterPosition();
            if (adapterPosition == -1) {
                return;
            }
            AnalyzeGroup file = ((DuplicateFinder.DuplicateGroup) groups.get(adapterPosition)).currentFile();
            if (file != null) {
                File actualFile = new File(file.getPath());
                FileDetails.showFileInfo(getContext(), actualFile);
            }
        }
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        public TextView countText;
        public CheckBox checkBox;
        public TextView sizeText;
        public ImageView expandArrow;
        public final RepeatFileFloatingView outer = RepeatFileFloatingView.this;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.countText = itemView.findViewById(R.id.group_count);
            this.sizeText = itemView.findViewById(R.id.size);
            this.expandArrow = itemView.findViewById(R.id.expand_arrow);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            ViewerState.getPresenter().tintCheckBox(checkBox);
            // Row clicks go to ActionClickListener2 with this holder.
            itemView.setOnClickListener(new ActionClickListener2(this, 13));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean z) {
            RepeatFileFloatingView view = RepeatFileFloatingView.this;
            int adapterPosition = getAdapterPosition();
            // The range check also rejects -1, which getAdapterPosition returns when the holder
            // has no position.
            if (adapterPosition >= 0 && adapterPosition < view.groups.size()) {
                view.recyclerView.post(new ItemCheckRunnable(view, adapterPosition, z));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_btn) {
            // A negative count is reset to zero and reported as a failure, and nothing is deleted.
            if (selectedCount < 0) {
                selectedCount = 0;
                Toast.makeText(getContext(), R.string.fa_failed, Toast.LENGTH_SHORT).show();
            } else {
                ViewerState.config.callbacks.onStop();
                LayoutInflater from = LayoutInflater.from(getContext());
                android.view.View deleteProgressView = from.inflate(R.layout.fa_deleting_progress, null);

                TextView progressText = deleteProgressView.findViewById(R.id.progress_text);
                ProgressBar progressBar = deleteProgressView.findViewById(R.id.progressBar);
                // The progress bar's maximum is the number of checked files.
                progressBar.setMax(selectedCount);

                // The dialog cannot be cancelled, so it stays up until RepeatFileScanTask, which
                // receives it with the progress text and bar, dismisses it.
                final AlertDialog deletingDialog = new AlertDialog.Builder(getContext())
                        .setTitle(ViewerState.config.context.getString(R.string.fa_string_cleaning))
                        .setView(deleteProgressView)
                        .setCancelable(false)
                        .show();

                // 执行异步删除任务
                AsyncTask.execute(new RepeatFileScanTask(this, progressText, progressBar, deletingDialog));
            }
        } else if (id == R.id.sort_btn) {
            int currentSelection = sortMode;
            // Both x and y start at sortMode; the same Point is handed to the choice listener and
            // to the OK listener so they share one value.
            Point pair = new Point(currentSelection, currentSelection);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.fa_sort);
            int checked = sortMode;
            DialogClickListener2 clickListener = new DialogClickListener2(pair, 8);
            // 单选列表
            builder.setSingleChoiceItems(R.array.fa_duplicate_sort, checked, clickListener);

            builder.setPositiveButton(android.R.string.ok, new ActionClickListener(4, this, pair));
            // The dialog is shown first, then styled by the presenter.
            ViewerState.getPresenter().styleDialog(builder.show());
        }
    }
}
