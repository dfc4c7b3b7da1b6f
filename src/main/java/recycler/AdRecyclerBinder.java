/*
 * Adds a fast-scroll thumb to a RecyclerView. One object serves as both the item decoration that
 * draws the thumb and the touch listener that moves it. The two share the dragging flag: touch
 * handling sets and clears it, and drawing uses it to pick the thumb colour and decide whether to
 * show the section bubble. The thumb's position comes from the list's scroll offset, while
 * dragging scrolls by adapter position.
 */
package recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ql.SectionLabelProvider;

/**
 * Gives an analyzer list a fast-scroll thumb on its right edge: dragging it scrolls the list, and
 * while dragging, a bubble shows the section label that the adapter gives for the top row.
 */
public final class AdRecyclerBinder extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    /**
     * Pixels per dp, so every size below is given in dp and scales with the screen.
     */
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by a touch down on the thumb strip and cleared on up or cancel. It is read while
     * drawing.
     */
    private boolean dragging;

    private AdRecyclerBinder(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Registers the same instance twice, so drawing and touch see the same dragging state.
     */
    public static void bind(Context context, RecyclerView list) {
        AdRecyclerBinder binder = new AdRecyclerBinder(context);
        list.addItemDecoration(binder);
        list.addOnItemTouchListener(binder);
    }

    private float thumbTop(RecyclerView parent, float thumbHeight) {
        // How far the content can scroll: the full scroll range minus the visible part.
        int range = parent.computeVerticalScrollRange() - parent.computeVerticalScrollExtent();
        // For example, range 1600 with extent 1000 leaves 600; offset 300 gives 0.5, and a 1000px
        // view with a 96px thumb puts the top at 0.5 × 904 = 452. A list that cannot scroll gets
        // 0.
        float fraction = range <= 0 ? 0 : parent.computeVerticalScrollOffset() / (float) range;
        return fraction * (parent.getHeight() - thumbHeight);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // No thumb is drawn when the content fits the view. The touch check uses the same test, so
        // an undrawn thumb can't be grabbed.
        if (parent.computeVerticalScrollRange() <= parent.getHeight()) {
            return;
        }
        float width = 6 * density;
        float height = 48 * density;
        float top = thumbTop(parent, height);
        float right = parent.getWidth();
        // A different colour while dragging shows the thumb is held.
        paint.setColor(dragging ? 0xCC448AFF : 0x88888888);
        canvas.drawRoundRect(new RectF(right - width, top, right, top + height), width / 2, width / 2, paint);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (dragging && adapter instanceof SectionLabelProvider && parent.getChildCount() > 0) {
            // Uses the first attached child as the top row. Its position is negative while that
            // child is being removed, which gives an empty label and so no bubble.
            int position = parent.getChildAdapterPosition(parent.getChildAt(0));
            String label = position < 0 ? "" : ((SectionLabelProvider) adapter).getSectionLabel(position);
            if (label != null && !label.isEmpty()) {
                paint.setTextSize(16 * density);
                float textWidth = paint.measureText(label);
                float pad = 8 * density;
                float bubbleRight = right - width - pad;
                // The bubble sits left of the thumb with a gap of pad, lines up with the thumb's
                // top, and is as wide as the text plus padding on both sides.
                RectF bubble = new RectF(bubbleRight - textWidth - 2 * pad, top, bubbleRight, top + 16 * density + 2 * pad);
                paint.setColor(0xCC448AFF);
                canvas.drawRoundRect(bubble, pad, pad, paint);
                paint.setColor(0xFFFFFFFF);
                // The baseline sits pad plus 2dp above the bubble's bottom, so the text stays
                // inside the bubble.
                canvas.drawText(label, bubble.left + pad, bubble.bottom - pad - 2 * density, paint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
        // Only a touch down within 24dp of the right edge starts a drag, and only when the list
        // can scroll. Returning true sends the rest of the gesture to onTouchEvent instead of the
        // list.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() > parent.getWidth() - 24 * density
                && parent.computeVerticalScrollRange() > parent.getHeight()) {
            dragging = true;
            scrollTo(parent, event.getY());
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            scrollTo(parent, event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Redraws once more so the thumb goes back to its idle colour and the bubble
            // disappears.
            dragging = false;
            parent.invalidate();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    /**
     * Scrolls by item position, not by pixels, so the thumb's resting place, which comes from the
     * pixel offset, can differ a little from the finger's position.
     */
    private void scrollTo(RecyclerView parent, float y) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // An empty or missing adapter has nowhere to scroll to.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Clamped to 0–1, so a finger dragged above or below the list stays at the first or last
        // row. For example, y 250 in a 1000px view with 41 items gives 0.25 × 40 = position 10.
        float fraction = Math.max(0f, Math.min(1f, y / parent.getHeight()));
        parent.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
        // Redraws at once so the thumb and bubble follow the finger.
        parent.invalidate();
    }
}
