/*
 * Floating panel that lists the files in analyzeResult.fileKey and deletes the ones the user
 * checks. The adapter and view holders read fileKey.files directly at each call. Unlike the
 * large-file panel, selectedFiles holds the AnalyzeGroup objects themselves. updateButtonState
 * enables the clear button only while something is checked. Clear passes the file list, the
 * selection, the adapter and a DispatchAdapter callback to a DeleteDialog as its listener, then
 * shows the dialog's progress. Fast-scroller labels group rows by the day each file was last
 * modified.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeHelper;

import com.zenvevan.file.manager.R;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.dialogs2.DeleteDialog;
import app.dialogs2.FileDetails;

import app.analyze.AnalyzeState;

import app.transport.DispatchAdapter;

import analyzer.ViewerState;

import analyzer.ui.AnalyzeItemView;
import analyzer.ui.RecentViewRecycler;

import androidx.core.content.ContextCompat;

import format.FileSizeFormatter;

import app.model.AnalyzeGroup;

import ql.SectionLabelProvider;


import tasks.ExecutorApi;

import text.LocaleUtils;

public class RecentFileFloatingView extends AnalyzeItemView {
    public static final int DEFAULT_FLAG = 0;

    public RecyclerView recyclerView;
    public RecentFileAdapter adapter;
    public final HashSet selectedFiles;

    @Keep
    public RecentFileFloatingView(Context context) {
        super(context);
        this.selectedFiles = new HashSet();
    }

    @Override
    public final boolean hasNoResult() {
        AnalyzeState analyzeState = analyzeResult;
        return analyzeState == null || analyzeState.fileKey == null;
    }

    @Override
    public final int getResultType() {
        return 6;
    }

    @Override
    public final void initViews() {
        adapter = new RecentFileAdapter();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ThemeHelper.styleRecyclerView(recyclerView, ViewerState.getPresenter());
        ViewerState.config.callbacks.bindList(recyclerView);
        // Kept in a field so that onPrepareMenu can remove this exact listener instance.
        recyclerListener = new RecentViewRecycler();
        recyclerView.addRecyclerListener(recyclerListener);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        deleteText = findViewById(R.id.txt_delete);
        findViewById(R.id.sort_btn).setVisibility(View.GONE);
        updateButtonState();
    }

    @Override
    public final void refreshView() {
        // Empties the selection and rebinds every row, so the check marks disappear at the same
        // time.
        selectedFiles.clear();
        adapter.notifyDataSetChanged();
        findViewById(R.id.list_data_area).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        // analyzeResult is read without a null check, so a result must be set before refreshView
        // runs. A null fileKey takes the list branch, which then shows zero rows.
        if (analyzeResult.fileKey != null && analyzeResult.fileKey.files.isEmpty()) {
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
        // Removes the recycle listener, then clears the icons of every attached row.
        recyclerView.removeRecyclerListener(recyclerListener);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View recyclerViewItem = recyclerView.getChildAt(i);
            RecentFileAdapter.RecentFileViewHolder viewHolder = (RecentFileAdapter.RecentFileViewHolder) recyclerView.getChildViewHolder(recyclerViewItem);
            ExecutorApi.clearIcon(viewHolder.thumbnailIcon, viewHolder.icon);
        }
    }

    /**
     * Assigned in initViews; updateButtonState dereferences clearButton and deleteText, so it must
     * not run before initViews.
     */
    public View clearButton;
    public TextView deleteText;
    public RecentViewRecycler recyclerListener;

    public final void updateButtonState() {
        boolean isNotEmpty = selectedFiles != null && !selectedFiles.isEmpty();
        // The icon is re-tinted only when the enabled state flips, using the text color that
        // setEnabled has just updated.
        if (clearButton.isEnabled() != isNotEmpty) {
            deleteText.setEnabled(isNotEmpty);
            clearButton.setEnabled(isNotEmpty);
            Context context = getContext();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fa_ic_delete);
            Objects.requireNonNull(drawable);
            drawable = ThemeHelper.tint(
                    drawable,
                    deleteText.getCurrentTextColor()
            );
            deleteText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            // The delete dialog opens only when a fileKey list exists to delete from.
            if (!hasNoResult()) {
                // Passes the live file list, the selected groups and the adapter, together with a
                // DispatchAdapter bound to this view, as the dialog's listener.
                DeleteDialog.DeleteItems deleteItems = new DeleteDialog.DeleteItems(
                        analyzeResult.fileKey.files,
                        selectedFiles,
                        adapter,
                        new DispatchAdapter(this, 18)
                );
                DeleteDialog deleteDialog = new DeleteDialog(getContext());
                deleteDialog.listener = deleteItems;
                deleteDialog.showProgress();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fa_floating_list_view;
    }

    public final class RecentFileAdapter extends RecyclerView.Adapter
            implements SectionLabelProvider {

        public LayoutInflater inflater;

        /**
         * A result without fileKey counts as an empty list.
         */
        @Override
        public final int getItemCount() {
            AnalyzeState analyzeState = analyzeResult;
            // The ternary checks the result first and then fileKey.
            return analyzeState != null && analyzeState.fileKey != null ? analyzeState.fileKey.files.size() : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RecentFileViewHolder holder = (RecentFileViewHolder) viewHolder;
            // This lookup needs fileKey, which holds because getItemCount returns 0 without it, so
            // no bind happens.
            AnalyzeGroup group = (AnalyzeGroup) analyzeResult.fileKey.files.get(i);
            ExecutorApi.loadIcon(holder.thumbnailIcon, holder.icon, group);
            holder.nameText.setText(group.name);
            // Shows group.getPath(), where the large-file list shows the parent directory.
            holder.pathText.setText(group.getPath());
            holder.timeText.setText(
                    FileSizeFormatter.formatDate(group.lastModified, false, true)
            );
            holder.sizeText.setText(FileSizeFormatter.formatSize(group.size));
            // The selection is matched by AnalyzeGroup object, under AnalyzeGroup's own equals.
            holder.checkBox.setChecked(selectedFiles.contains(group));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            return new RecentFileViewHolder(inflater.inflate(R.layout.fa_item_repeat_file, parent, false));
        }

        @Override
        public final String getSectionLabel(int position) {
            ArrayList files = analyzeResult.fileKey.files;
            if (position >= 0 && position < files.size()) {
                long fileTime = ((AnalyzeGroup) files.get(position)).lastModified;
                long currentTime = System.currentTimeMillis();
                long oneDay = TimeUnit.DAYS.toMillis(1);
                // Locale.US fixes the digits, so the string comparison does not depend on locale;
                // the device's default time zone sets where days begin and end.
                Format dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                String todayString = dateFormat.format(currentTime);
                String yesterdayString = dateFormat.format(currentTime - oneDay);
                String fileDateString = dateFormat.format(fileTime);
                if (TextUtils.equals(fileDateString, todayString)) {
                    return getContext().getString(R.string.fa_today);
                }

                if (TextUtils.equals(fileDateString, yesterdayString)) {
                    return getContext().getString(R.string.fa_yesterday);
                }

                // Only Chinese locales get a label for the day before yesterday
                if (LocaleUtils.textEquals("zh", Locale.getDefault().getLanguage())
                        && TextUtils.equals(dateFormat.format(currentTime - oneDay * 2), fileDateString)) {
                    return getContext().getString(R.string.fa_day_before_yesterday);
                }


                // If the file's year matches the current year, the first formatDate call is used;
                // a file from last December viewed in January takes the second call instead.
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(System.currentTimeMillis());
                Calendar fileCal = Calendar.getInstance();
                fileCal.setTimeInMillis(fileTime);
                if (currentCal.get(Calendar.YEAR) == fileCal.get(Calendar.YEAR)) {
                    return FileSizeFormatter.formatDate(fileTime, true, false);
                }
                return FileSizeFormatter.formatDate(fileTime, true, true);
            } else {
                // Positions outside the list get an empty label.
                return "";
            }
        }

        /**
         * Holds one row's views. A checkbox change adds or removes the row's AnalyzeGroup, and a
         * row tap opens that file's details.
         */
        public final class RecentFileViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

            public final ImageView icon;
            public final ImageView thumbnailIcon;
            public final TextView nameText;
            public final TextView pathText;
            public final TextView timeText;
            public final TextView sizeText;
            public final CheckBox checkBox;

            public RecentFileViewHolder(View itemView) {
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
                this.checkBox = itemView.findViewById(R.id.checkbox);
                // The listener is set before the first bind, so the setChecked call in
                // onBindViewHolder also reaches onCheckedChanged.
                this.checkBox.setOnCheckedChangeListener(this);
                ViewerState.getPresenter().styleCheckBox(this.checkBox);
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = getBindingAdapterPosition();
                // -1 (NO_POSITION) is ignored while the row has no bound position; any other
                // position indexes fileKey.files directly.
                if (position == -1) return;
                AnalyzeGroup group = (AnalyzeGroup) analyzeResult.fileKey.files.get(position);
                if (isChecked) {
                    // Stores the group object itself, which matches the contains check in
                    // onBindViewHolder.
                    selectedFiles.add(group);
                } else {
                    selectedFiles.remove(group);
                }
                updateButtonState();
            }

            @Override
            public final void onClick(View v) {
                int position = getBindingAdapterPosition();
                if (position == -1) return;
                AnalyzeGroup analyzeGroup = (AnalyzeGroup) analyzeResult.fileKey.files.get(position);
                // A null list entry opens no dialog.
                if (analyzeGroup != null) {
                    File file = new File(analyzeGroup.getPath());
                    FileDetails.showFileInfo(getContext(), file);
                }
            }
        }
    }
}
