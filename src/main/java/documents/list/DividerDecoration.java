/*
 * Puts a divider drawable between RecyclerView rows: getItemOffsets reserves its size for each
 * row, and onDraw paints it at the row's decorated edge. Two kinds of row are skipped: an
 * ItemHolder whose showDivider is false, and a GroupAdapter.WrapperHolder whose next item in its
 * outer adapter is a header. getItemOffsets applies this rule for both orientations, but onDraw
 * applies it only in orientation 1. Orientation 1 draws a horizontal line under each row, using
 * the drawable's intrinsic height. Orientation 0 draws a vertical line at each row's right edge,
 * using the intrinsic width.
 */
package documents.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.transfer.ui.GroupAdapter;

import com.zenvevan.file.manager.R;


import java.util.Objects;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Comes from R.drawable.common_divider. When it is null, getItemOffsets reserves no space for
     * any row.
     */
    public Drawable divider;
    /**
     * Reused for every child in onDraw to receive its decorated bounds.
     */
    public final Rect bounds;
    /**
     * 1 means horizontal lines under rows and 0 means vertical lines beside them. onDraw handles
     * only these two values.
     */
    public int orientation;
    /**
     * In orientation 1, offsetStart moves the left end of each line and offsetEnd moves its right
     * end. In orientation 0, offsetEnd shifts the whole line sideways, while offsetStart moves
     * only its left edge.
     */
    public int offsetStart;
    public int offsetEnd;

    public DividerDecoration(Context context) {
        this.bounds = new Rect();
        this.divider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_divider);
        this.orientation = 1;
        this.offsetStart = 0;
        this.offsetEnd = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.divider == null) {
            outRect.setEmpty();
            return;
        }
        // The holder type decides whether the row gets space. A holder of any other type always
        // gets the full divider size.
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof ItemHolder) {
            final boolean flag = !((ItemHolder) holder).showDivider;
            if (flag) {
                outRect.setEmpty();
                return;
            }
        } else if (holder instanceof GroupAdapter.WrapperHolder) {
            final GroupAdapter.WrapperHolder wrapperHolder = (GroupAdapter.WrapperHolder) holder;
            // Example: a wrapper at position 4 looks at outer item 5 and gets no space if that
            // item is a header. The last row has no next item, so it keeps its divider.
            final int next = wrapperHolder.getBindingAdapterPosition() + 1;
            if (next < wrapperHolder.outer.getItemCount() ? wrapperHolder.outer.getItem(next).isHeader() : false) {
                outRect.setEmpty();
                return;
            }
        }
        final int orientation = this.orientation;
        if (orientation == 1) {
            // Reserves space below the row equal to the divider height, where the orientation-1
            // drawing places it; the other branch reserves the width on the right.
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    // Draws the dividers below (vertical) or beside (horizontal) each child.
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        final int orientation = this.orientation;
        if (orientation == 0) {
            c.save();
            int top;
            int bottom;
            // With clipToPadding, lines run only between the top and bottom padding and drawing is
            // clipped to the padded area. Otherwise they span the full height.
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                bottom = parent.getHeight();
                top = 0;
            }
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                // Throws NullPointerException when the RecyclerView has no layout manager.
                Objects.requireNonNull(parent.getLayoutManager());
                parent.getDecoratedBoundsWithMargins(child, this.bounds);
                // Lines follow the child's horizontal translation. Example: bounds.right 300,
                // offsetEnd 0, translation 0, offsetStart 0 and a 2px drawable give left 298 and
                // right 300.
                final int right = this.bounds.right + this.offsetEnd + Math.round(child.getTranslationX());
                final int left = right + this.offsetStart - this.divider.getIntrinsicWidth();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
            c.restore();
        } else if (orientation == 1) {
            c.save();
            int left;
            int right;
            if (parent.getClipToPadding()) {
                // Line ends are inset by the padding and shifted by offsetStart and offsetEnd. The
                // clip keeps every line inside the padded area.
                left = this.offsetStart + parent.getPaddingLeft();
                right = parent.getWidth() + this.offsetEnd - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = this.offsetStart;
                right = parent.getWidth() + this.offsetEnd;
            }
            final int childCount = parent.getChildCount();
            for (int j = 0; j < childCount; ++j) {
                final View child2 = parent.getChildAt(j);
                final RecyclerView.ViewHolder childViewHolder = parent.getChildViewHolder(child2);
                // Uses the same skip rules as getItemOffsets, so no line is drawn in a row that
                // was given no space.
                if (childViewHolder instanceof ItemHolder) {
                    if (!((ItemHolder) childViewHolder).showDivider) {
                        continue;
                    }
                } else if (childViewHolder instanceof GroupAdapter.WrapperHolder) {
                    final GroupAdapter.WrapperHolder wrapperHolder = (GroupAdapter.WrapperHolder) childViewHolder;
                    final int next = wrapperHolder.getBindingAdapterPosition() + 1;
                    if (next < wrapperHolder.outer.getItemCount() ? wrapperHolder.outer.getItem(next).isHeader() : false) {
                        continue;
                    }
                }
                parent.getDecoratedBoundsWithMargins(child2, this.bounds);
                // The line's bottom sits on the decorated bottom edge, moved by the child's
                // vertical translation, and its top is one intrinsic height above. Example: bottom
                // 200 with a 1px drawable gives top 199.
                final int bottom = this.bounds.bottom + Math.round(child2.getTranslationY());
                final int top = bottom - this.divider.getIntrinsicHeight();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
            c.restore();
        }
    }
}
