/*
 * Shows the analysis result's files as image thumbnails in a two-column grid, where the user can
 * check items and delete them through a dialog. selectedItems is the shared selection. Checkbox
 * changes add or remove items from it and refresh the delete button; refreshView clears it. The
 * adapter and the click handlers read the current result's task paths directly, so an empty result
 * gives an empty grid. Tapping a row toggles its checkbox, and the expand icon or a long press
 * opens a full preview.
 */
package com.velvonor.lib.fileanalyzer.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scheduler.MultiCallback;
import androidx.core.content.ContextCompat;
import app.dialogs2.DeleteDialog;
import format.FileSizeFormatter;
import analyzer.ui.AnalyzeItemView;
import graphics.TintUtils;
import app.model.AnalyzeGroup;
import app.support.SupportUtils;
import theme.ColorUtils;
import analyzer.ViewerState;

import com.bumptech.glide.Glide;
import com.velvonor.lib.fileanalyzer.activity.PicPreviewActivity;
import com.zenvevan.file.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class ScreenShotFloatingView extends AnalyzeItemView {

    public static final int NONE = 0;

    /**
     * A raw set of AnalyzeGroup items, matched by equals/hashCode. The adapter reads it when
     * binding, the delete button uses it for its state, and the delete dialog receives it.
     */
    public final HashSet selectedItems = new HashSet();

    public PreviewAdapter adapter;
    public View clearButton;
    public TextView deleteTextView;

    @Keep
    public ScreenShotFloatingView(Context context) {
        super(context);
    }

    @Override
    public final int getResultType() {
        return 7;
    }

    @Override
    public final void refreshView() {
        // The selection is cleared before rebinding so every checkbox comes back unchecked.
        selectedItems.clear();
        adapter.notifyDataSetChanged();

        findViewById(R.id.list_data_area).setVisibility(VISIBLE);
        findViewById(R.id.progress).setVisibility(GONE);

        // The empty state appears only when fileKey is non-null and has no files. Otherwise the
        // grid is shown and the empty state is hidden.
        if (analyzeResult.fileKey != null && analyzeResult.fileKey.files.isEmpty()) {
            findViewById(R.id.empty_file).setVisibility(VISIBLE);
            findViewById(R.id.recyclerview).setVisibility(GONE);
        } else {
            findViewById(R.id.empty_file).setVisibility(GONE);
            findViewById(R.id.recyclerview).setVisibility(VISIBLE);
        }

        // The button is refreshed because the selection was just cleared.
        updateDeleteButton();
    }

    @Override
    public final boolean hasNoResult() {
        // getList and getItemCount test for the same null cases.
        return analyzeResult == null || analyzeResult.task == null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fa_floating_list_view;
    }

    @Override
    public final void initViews() {
        adapter = new PreviewAdapter();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        // The item decoration below assumes exactly two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ColorUtils.tintRecyclerView(recyclerView, ViewerState.getPresenter());
        ViewerState.config.callbacks.bindList(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // The padding is read once, when the decoration is created.
            public final int padding = SupportUtils.getAttrDimension(R.attr.analyzer_content_padding, getContext());

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Even positions form the left column. Each item gets full padding on its outer
                // side and half toward its neighbour, so the gap between columns is one padding;
                // with padding 16, a left item gets 16 left and 8 right.
                int position = parent.getChildAdapterPosition(view);
                if ((position) % 2 == 0) {
                    outRect.left = padding;
                    outRect.right = padding / 2;
                } else {
                    outRect.left = padding / 2;
                    outRect.right = padding;
                }

                // The first two positions get full top padding, and positions from itemCount - 2
                // onward get full bottom padding; with 6 items, that is positions 4 and 5.
                if (position < 2) {
                    outRect.top = padding;
                    outRect.bottom = padding / 2;
                } else if (position >= adapter.getItemCount() - 2) {
                    outRect.top = padding / 2;
                    outRect.bottom = padding;
                } else {
                    outRect.top = padding / 2;
                    outRect.bottom = padding / 2;
                }
            }
        });

        ColorUtils.tintProgressBar((ProgressBar) findViewById(R.id.progress), ViewerState.getPresenter());

        clearButton = findViewById(R.id.clear_btn);
        // The view is its own listener; onClick tells the buttons apart by id.
        clearButton.setOnClickListener(this);
        deleteTextView = findViewById(R.id.txt_delete);
        // 隐藏排序按钮
        findViewById(R.id.sort_btn).setVisibility(GONE);

        // Sets the first enabled state from the selection, which starts empty.
        updateDeleteButton();
    }

    public List<AnalyzeGroup> getList() {
        // With no result this returns a new empty list; otherwise it returns the same paths list
        // the adapter binds from.
        return hasNoResult() ? new ArrayList<>() : analyzeResult.task.paths;
    }

    public final void updateDeleteButton() {
        boolean delEnabled = selectedItems != null && !selectedItems.isEmpty();
        // It acts only when the enabled state changes, so the drawable is not re-tinted on every
        // checkbox toggle.
        if (clearButton.isEnabled() != delEnabled) {
            deleteTextView.setEnabled(delEnabled);
            clearButton.setEnabled(delEnabled);
            Context context = getContext();
            Drawable txtDrawable = ContextCompat.getDrawable(context, R.drawable.fa_ic_delete);
            Objects.requireNonNull(txtDrawable);
            // The text colour is read after setEnabled, so the icon takes the tint of the new
            // enabled or disabled text colour.
            txtDrawable = TintUtils.tint(txtDrawable, deleteTextView.getCurrentTextColor());
            deleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, txtDrawable, null, null);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // The dialog's listener gets the live list, the selection set and the adapter,
                // plus a MultiCallback bound to this view.
                DeleteDialog.DeleteItems listener = new DeleteDialog.DeleteItems(getList(), selectedItems,
                        adapter, new MultiCallback(this, 0x10));
                DeleteDialog dialog = new DeleteDialog(getContext());
                dialog.listener = listener;
                dialog.showProgress();
                break;
        }
    }

    public final class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

        public LayoutInflater inflater;

        @NonNull
        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The inflater is created on the first holder and reused afterwards.
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            return new PreviewViewHolder(inflater.inflate(R.layout.fa_item_media_preview, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewViewHolder holder, int i) {
            // The position indexes task.paths directly; getItemCount returns 0 when there is no
            // result, so this is not reached then.
            AnalyzeGroup info = (AnalyzeGroup) analyzeResult.task.paths.get(i);
            String path = info.getPath();
            // Glide loads the file into the thumbnail, and replaces any earlier request on a
            // reused view.
            Glide.with(holder.thumbnail).load(new File(path)).into(holder.thumbnail);
            holder.sizeText.setText(FileSizeFormatter.format(info.size));
            // If this changes the box state, the listener fires and adds or removes this same
            // item, which keeps the set consistent.
            holder.checkBox.setChecked(selectedItems.contains(info));
        }

        @Override
        public int getItemCount() {
            return analyzeResult == null || analyzeResult.task == null ?
                    0 : analyzeResult.task.paths.size();
        }

        public final class PreviewViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

            public ImageView thumbnail;
            public TextView sizeText;
            public CheckBox checkBox;

            public PreviewViewHolder(View view) {
                super(view);

                // The expand icon and the whole row share one click listener; onClick tells them
                // apart by the view.
                view.findViewById(R.id.iv_expand).setOnClickListener(this);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                thumbnail = view.findViewById(R.id.iv_preview);
                sizeText = view.findViewById(R.id.tv_size);
                checkBox = view.findViewById(R.id.item_checkbox);
                checkBox.setOnCheckedChangeListener(this);
                ViewerState.getPresenter().tintCheckBox(checkBox);
            }

            public final AnalyzeGroup getItem(int pos) {
                return (AnalyzeGroup) analyzeResult.task.paths.get(pos);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // NO_POSITION means the holder is no longer bound to an adapter position, so the
                // event is ignored.
                final int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                AnalyzeGroup item = getItem(pos);
                // 处理选择逻辑
                if (isChecked) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                updateDeleteButton();
            }

            @Override
            public void onClick(View v) {
                final int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                if (v == itemView) {
                    // Toggling goes through onCheckedChanged, which updates the selection and the
                    // delete button.
                    checkBox.toggle();
                } else if (v != null && v.getId() == R.id.iv_expand) {
                    Context context = getContext();
                    String path = getItem(pos).getPath();
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putExtra("arg_img_path", path);
                    context.startActivity(intent);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                final int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return false;
                // A long press opens the same preview. Returning true for any bound position
                // consumes the event, so no click follows.
                if (v == itemView) {
                    Context context = getContext();
                    String path = getItem(pos).getPath();
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putExtra("arg_img_path", path);
                    context.startActivity(intent);
                }
                return true;
            }
        }
    }
}
