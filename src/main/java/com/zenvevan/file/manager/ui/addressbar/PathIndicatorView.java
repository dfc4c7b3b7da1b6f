/*
 * Shows a document's path as a horizontal, scrollable row of text segments separated by a tinted
 * arrow divider. setDocInfo picks the document's display path, or its raw path if that is empty,
 * makes it start with "/", and splits it into segments. It reuses existing item views by position,
 * inflates new ones only when the row is too short, and trims leftovers. Each item gets a click
 * listener carrying its index, the segment count, the document and the path up to that segment.
 * The listener set through setIndicatorListener is kept in a public field, and a task is posted
 * after every rebuild.
 */
package com.zenvevan.file.manager.ui.addressbar;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenvevan.file.manager.R;

import compat.DispatchTask;

import androidx.core.content.res.ResourcesCompat;

import app.ui.addressbar.PathIndicatorClickListener;

import java.util.Objects;

import model.DocumentInfo;

import strings.StringUtils;

import app.support.SupportUtils;

import app.filemanager.util.FilePathUtils;

//Doc path indicator
public class PathIndicatorView extends HorizontalScrollView {

    public static final int defaultIndex = 0;
    public PathIndicatorView.OnPathClickListener indicatorListener;
    /**
     * Created once and re-posted on each setDocInfo call, so it runs later on the UI thread's
     * queue rather than inside the rebuild.
     */
    public final DispatchTask scrollToEndTask = new DispatchTask(this, 26);

    public final LinearLayout container;

    public PathIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // The row is the scroll view's single child; all segment items go into it, not into this
        // view.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_path_indicator_arrow, context.getTheme());
        Objects.requireNonNull(divider);
       int tintColor = SupportUtils.getSecondaryTextColor(context).getDefaultColor();
        // mutate() gives this view its own drawable state, so tinting does not change the copy
        // other users of the resource share.
        divider = DrawableCompat.wrap(divider.mutate());
        divider.setTint(tintColor);

        container.setDividerDrawable(divider);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setClickable(true);

        // Width -2 (WRAP_CONTENT) lets the row grow wider than this view so it can scroll; height
        // -1 (MATCH_PARENT) fills it.
        this.addView(container, -2, -1);

        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Equals the segment count of the last path shown, or 0 after the row was cleared.
     */
    public int getStackCount() {
        return container.getChildCount();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        Drawable divider = container.getDividerDrawable();
        if (divider != null)
            container.setDividerPadding((h - divider.getIntrinsicHeight()) / 2);
    }

    /**
     * A null document, or one with both paths empty, clears the row. Otherwise "storage/x" becomes
     * "/storage/x", while "/storage/x" is kept as is.
     */
    public void setDocInfo(DocumentInfo file) {
        String path;
        if (file == null) {
            container.removeAllViews();
            return;
        }
        else if (!TextUtils.isEmpty(file.displayPath)) {
            if (file.displayPath.startsWith("/"))
                path = file.displayPath;
            else
                path = StringUtils.newBuilder("/")
                        .append(file.displayPath)
                        .toString();
        }
        else if (!TextUtils.isEmpty(file.path)) {
            if (file.path.startsWith("/"))
                path = file.path;
            else
                path = StringUtils.newBuilder("/")
                        .append(file.path)
                        .toString();
        } else {
            container.removeAllViews();
            return;
        }

        String[] paths =  FilePathUtils.splitPath(path);

        StringBuilder lpath = new StringBuilder();
        final int stack_size = paths.length;
        for (int i = 0; i < stack_size; ++i) {
            // The cumulative path grows by one segment per item, so segments "a", "b" yield "/a"
            // then "/a/b".
            lpath.append("/").append(paths[i]);

            // getChildAt returns null past the last child, so existing views are reused in order.
            // The cast holds because this method is the only one adding children.
            PathItemView item = (PathItemView) container.getChildAt(i);
            if (item == null) {
                item = (PathItemView) LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.path_indicator_item, container, false);
                container.addView(item);
            }

            item.setIndex(i);
            item.setText(paths[i]);

            String p = lpath.toString();
            item.setOnClickListener(new PathIndicatorClickListener(
                    this, i, stack_size, file, p));
        }

        // Drops views left over from a longer previous path: going from 5 segments to 3 removes
        // the views at 3 and 4.
        if (container.getChildCount() > paths.length)
            container.removeViews(paths.length
                    , container.getChildCount() - paths.length);

        post(scrollToEndTask);
    }

    public void setIndicatorListener(PathIndicatorView.OnPathClickListener listener) {
        indicatorListener = listener;
    }

    /**
     * Callback type for a clicked segment. This view only stores it in indicatorListener.
     */
    public interface OnPathClickListener {

        void onPathClick(DocumentInfo file);
    }
}
