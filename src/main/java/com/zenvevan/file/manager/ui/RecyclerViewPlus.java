/*
 * Switches the list between a vertical LinearLayoutManager and a GridLayoutManager, and keeps the
 * grid's column count matched to the view's width whenever the view is resized.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The file lists' RecyclerView: setType switches it between a list (0) and a grid (1) whose
 * column count follows the view's width.
 */
public class RecyclerViewPlus extends RecyclerView {
    /** The narrowest grid cell, in dp. */
    private static final int GRID_CELL_DP = 96;
    /**
     * -1 matches neither type, so the first setType call always installs a layout manager.
     */
    private int type = -1;

    public RecyclerViewPlus(Context context) {
        this(context, null);
    }

    public RecyclerViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        // Calling again with the current type keeps the existing manager instead of replacing it.
        if (this.type == type && getLayoutManager() != null) return;
        this.type = type;
        if (type == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), columns(getWidth())));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    private int columns(int width) {
        // Before the first layout the width is 0, so the screen width stands in for it.
        if (width <= 0) width = getResources().getDisplayMetrics().widthPixels;
        // At 1080 px and density 3 a cell needs 288 px, so 1080 / 288 = 3.75 gives 3 columns; a
        // narrow width still gets at least 2.
        return Math.max(2, (int) (width / (GRID_CELL_DP * getResources().getDisplayMetrics().density)));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Only a grid has a column count to update; a list ignores size changes.
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(columns(width));
        }
    }
}
