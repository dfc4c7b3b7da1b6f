/*
 * Floating panel that lists the large files from an analysis result and deletes the ones the user
 * checks. The data is analyzeResult.group, a SizeAccumulator: items holds the AnalyzeGroup rows,
 * and selectedItems holds path strings read at the same indexes. The adapter and view holders read
 * this data through the static obj accessor each time they need it. Checked paths are collected in
 * selectedFiles, and updateButtonState enables the clear button only while that set is non-empty.
 * initViews must run first, because refreshView, updateButtonState and onClick all use the views
 * it finds. Clear shows a progress dialog the user cannot dismiss and starts LargeFileScanTask on
 * a background thread.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeHelper;

import com.zenvevan.file.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import androidx.core.content.ContextCompat;

import format.FileSizeFormatter;
import display.ScreenUtils;

import app.model.AnalyzeGroup;

import ql.SectionLabelProvider;


import analyzer.ViewerState;

import app.dialogs2.FileDetails;

import app.analyze.AnalyzeState;
import app.analyze.SizeAccumulator;

import tasks.ExecutorApi;

import analyzer.ui.AnalyzeItemView;
import analyzer.ui.FileViewRecycler;

public class LargeFileFloatingView extends AnalyzeItemView {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Returns null until an analysis result is set; every list access below goes through this
     * check.
     */
    private SizeAccumulator getLargeFile() {
        if (analyzeResult != null)
            return analyzeResult.group;
        return null;
    }

    /**
     * Static bridge that lets the inner adapter and holders reach the private getter of a given
     * outer instance.
     */
    public static SizeAccumulator obj(LargeFileFloatingView obj) {
        return obj.getLargeFile();
    }


    public RecyclerView recyclerView;
    public LargeFileAdapter adapter;
    /**
     * Holds path strings taken from selectedItems, not AnalyzeGroup objects, and is emptied on
     * every refreshView.
     */
    public final HashSet selectedFiles;
    public View clearButton;
    public TextView deleteText;
    public FileViewRecycler recyclerListener;

    @Keep
    public LargeFileFloatingView(Context context) {
        super(context);
        this.selectedFiles = new HashSet();
    }

    @Override
    public final boolean hasNoResult() {
        AnalyzeState analyzeState = analyzeResult;
        return analyzeState == null || analyzeState.group == null;
    }

    @Override
    public final int getResultType() {
        return 3;
    }

    @Override
    public final void initViews() {
        adapter = new LargeFileAdapter();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ThemeHelper.styleRecyclerView(recyclerView, ViewerState.getPresenter());
        ViewerState.config.callbacks.bindList(recyclerView);
        // Kept in a field so that onPrepareMenu can remove this exact listener instance.
        recyclerListener = new FileViewRecycler(0);
        recyclerView.addRecyclerListener(recyclerListener);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        deleteText = findViewById(R.id.txt_delete);
        // This list has no sort option, so the sort button of the shared layout is hidden.
        findViewById(R.id.sort_btn).setVisibility(View.GONE);
        // Converts 2 dp of top padding to pixels for the current screen density.
        setPadding(0, ScreenUtils.dpToPx(2.0F, getResources()), 0, 0);
        // Sets the clear button to match the empty selection as soon as the views exist.
        updateButtonState();
    }

    @Override
    public final void refreshView() {
        // Each refresh starts with nothing checked.
        selectedFiles.clear();
        findViewById(R.id.list_data_area).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        // The empty-state view appears only when a group exists with no items. A null group takes
        // the list branch, and getItemCount then reports zero rows.
        if (getLargeFile() != null && getLargeFile().items.isEmpty()) {
            findViewById(R.id.empty_file).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerview).setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty_file).setVisibility(View.GONE);
            findViewById(R.id.recyclerview).setVisibility(View.VISIBLE);
        }
        updateButtonState();
    }

    @Override
    public final void onPrepareMenu() {
        // Removes the recycle listener, then clears the icons of every row still attached, so no
        // visible row keeps a loaded image.
        recyclerView.removeRecyclerListener(recyclerListener);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View recyclerViewItem = recyclerView.getChildAt(i);
            // The cast holds because every row in this RecyclerView comes from LargeFileAdapter.
            LargeFileAdapter.LargeFileViewHolder viewHolder = (LargeFileAdapter.LargeFileViewHolder) recyclerView.getChildViewHolder(recyclerViewItem);
            ExecutorApi.clearIcon(viewHolder.thumbnailIcon, viewHolder.icon);
        }
    }

    public final void updateButtonState() {
        boolean isNotEmpty = selectedFiles != null && !selectedFiles.isEmpty();
        // Nothing happens when the enabled state already matches. For example, checking a second
        // file changes nothing here, while the first check re-tints the icon.
        if (clearButton.isEnabled() != isNotEmpty) {
            deleteText.setEnabled(isNotEmpty);
            clearButton.setEnabled(isNotEmpty);
            Context context = getContext();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fa_ic_delete);
            Objects.requireNonNull(drawable);
            // Tinting uses the text color after setEnabled has run, so the icon follows the text's
            // enabled or disabled color.
            drawable = ThemeHelper.tint(
                    drawable,
                    deleteText.getCurrentTextColor()
            );
            // Places the tinted icon in the top slot, above the label.
            deleteText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            ViewerState.config.callbacks.refreshMenu();
            // Inflated with no parent because the dialog provides the container through setView.
            View deleteProgressView = LayoutInflater.from(getContext()).inflate(R.layout.fa_deleting_progress, null);
            TextView deleteProgressText = deleteProgressView.findViewById(R.id.progress_text);
            deleteProgressText.setTextColor(ViewerState.getPresenter().getAccentColor(getContext()));
            ProgressBar progressBar = deleteProgressView.findViewById(R.id.progressBar);
            // The bar's maximum is the number of checked paths at the moment clear is pressed.
            progressBar.setMax(selectedFiles.size());
            // Because the dialog is not cancelable, back presses and outside taps cannot close it
            // while the task runs.
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(ViewerState.config.context.getString(R.string.fa_string_cleaning))
                    .setView(deleteProgressView)
                    .setCancelable(false).show();
            ViewerState.getPresenter().styleDialog(dialog);
            // The main-looper handler lets the background task post updates back to the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // AsyncTask.execute runs the task on AsyncTask's shared serial background executor,
            // not on the UI thread.
            AsyncTask.execute(new LargeFileScanTask(this, handler, deleteProgressText, progressBar, dialog));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fa_floating_list_view;
    }

    /**
     * Reads the accumulator again on every call instead of keeping a copy, so it always shows the
     * current result.
     */
    public final class LargeFileAdapter extends RecyclerView.Adapter
            implements SectionLabelProvider {

        public LayoutInflater inflater;

        @Override
        public final int getItemCount() {
            // A missing result gives an empty list.
            Object obj = obj(LargeFileFloatingView.this);
            if (obj == null) {
                return 0;
            }
            return ((SizeAccumulator) obj).items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            LargeFileViewHolder holder = (LargeFileViewHolder) viewHolder;
            Object obj = obj(LargeFileFloatingView.this);
            if (obj == null) {
                return;
            }
            SizeAccumulator largeFileItem = (SizeAccumulator) obj;
            // The row's display data comes from items, while its selection key is the path at the
            // same index in selectedItems.
            AnalyzeGroup group = (AnalyzeGroup) largeFileItem.items.get(i);
            ExecutorApi.loadIcon(holder.thumbnailIcon, holder.icon, group);
            holder.sizeText.setText(FileSizeFormatter.formatSize(group.size));
            holder.nameText.setText(group.name);
            holder.timeText.setText(
                    FileSizeFormatter.formatDate(group.lastModified, false, true)
            );
            // When selectedItems is null, the path text and the checkbox are left as they were.
            if (largeFileItem.selectedItems != null) {
                String itemPath = (String) largeFileItem.selectedItems.get(i);
                // The path column shows the parent directory; the file name has its own column.
                holder.pathText.setText(group.parent.getPath());
                // Any onCheckedChanged call triggered here only repeats the path's current
                // membership in selectedFiles.
                holder.checkBox.setChecked(selectedFiles.contains(itemPath));
            }
        }

        @Override
        public final String getSectionLabel(int i) {
            Object obj = obj(LargeFileFloatingView.this);
            if (obj == null) {
                return "";
            }
            ArrayList groups = ((SizeAccumulator) obj).items;
            if (i < 0 || i >= groups.size()) {
                return "";
            }
            long size = ((AnalyzeGroup) groups.get(i)).size;
            String[] split = FileSizeFormatter.splitSize(size, 1024L);
            // The float-to-int cast truncates; for example, "9.9" becomes 9.
            int sizeNumber = (int) Float.parseFloat(split[0]);
            // Round down to the leading digit for the scroller label
            if (sizeNumber > 10 && sizeNumber < 100) {
                sizeNumber = (sizeNumber / 10) * 10;
            } else if (sizeNumber > 100 && sizeNumber < 1000) {
                sizeNumber = (sizeNumber / 100) * 100;
            } else if (sizeNumber > 1000 && sizeNumber < 10000) {
                sizeNumber = (sizeNumber / 1000) * 1000;
            }
            // The bounds are strict, so 10, 100, 1000 and values of 10000 or more stay unchanged.
            return sizeNumber + " " + split[1].charAt(0);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater comes from the first parent and is reused for all later rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new LargeFileViewHolder(inflater.inflate(R.layout.fa_item_repeat_file, parent, false));
        }

        /**
         * Holds one row's views. A checkbox change updates selectedFiles, and a row tap opens the
         * file's details.
         */
        public final class LargeFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

            public final ImageView icon;
            public final ImageView thumbnailIcon;
            public final TextView nameText;
            public final TextView pathText;
            public final TextView timeText;
            public final TextView sizeText;
            public final CheckBox checkBox;

            public LargeFileViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.icon);
                this.thumbnailIcon = itemView.findViewById(R.id.thumbnail_icon);
                // The accent tint is applied once per holder, not on every bind.
                this.icon.setBackground(
                        ThemeHelper.tint(
                                this.icon.getBackground(),
                                ViewerState.getPresenter().getAccentColor(getContext())
                        )
                );
                this.nameText = itemView.findViewById(R.id.name);
                this.pathText = itemView.findViewById(R.id.path);
                this.timeText = itemView.findViewById(R.id.time);
                this.sizeText = itemView.findViewById(R.id.size);
                TextView warningText = itemView.findViewById(R.id.warning);
                this.checkBox = itemView.findViewById(R.id.checkbox);
                // The listener is set before the first bind, so the setChecked call in
                // onBindViewHolder also reaches onCheckedChanged.
                this.checkBox.setOnCheckedChangeListener(this);
                ViewerState.getPresenter().styleCheckBox(this.checkBox);
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SizeAccumulator largeFileItem = obj(LargeFileFloatingView.this);
                if (largeFileItem != null && largeFileItem.selectedItems != null) {
                    ArrayList files = largeFileItem.selectedItems;
                    // A position outside selectedItems, including -1 during a pending update,
                    // returns before updateButtonState. A missing result skips the set change but
                    // still updates the button.
                    int position = getBindingAdapterPosition();
                    if (position < 0 || position >= files.size()) {
                        return;
                    }
                    String pathName = (String) files.get(position);
                    if (isChecked) {
                        selectedFiles.add(pathName);
                    } else {
                        selectedFiles.remove(pathName);
                    }
                }
                updateButtonState();
            }

            @Override
            public final void onClick(View v) {
                int position = getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, reported while the row has no bound position.
                if (position == -1) return;

                Object obj = obj(LargeFileFloatingView.this);
                if (obj != null) {
                    SizeAccumulator largeFileItem = (SizeAccumulator) obj;
                    if (largeFileItem.selectedItems == null) return;
                    ArrayList files = largeFileItem.selectedItems;
                    if (position >= files.size()) return;
                    // Opens details for the full path from selectedItems, while the row itself
                    // showed only the parent directory.
                    String filePath = (String) files.get(position);
                    File file = new File(filePath);
                    FileDetails.showFileInfo(getContext(), file);
                }
            }
        }
    }
}
