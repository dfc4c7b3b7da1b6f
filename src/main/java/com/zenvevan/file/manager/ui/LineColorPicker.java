/*
 * Shows its colours as equal-width cells across the view, 48 dp tall unless the parent sets the
 * height. The selected index is the one state that drawing, getColor and touch share. setColors
 * resets it to 0, setSelectedColor moves it without telling the listener, and lifting the finger
 * moves it and tells the listener only when the cell changed.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells, one per colour; a tap selects the cell under the finger, which is drawn
 * taller than the others, and tells the listener.
 */
public class LineColorPicker extends View {

    /** Hears the colour the user picks. */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single grey cell is shown until setColors is called.
     */
    private int[] colors = {Color.GRAY};
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets performClick run its click handling when a tap ends.
        setClickable(true);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Resetting to 0 keeps the index inside the new array; for an empty array getColor returns
        // transparent instead of indexing.
        selected = 0;
        invalidate();
    }

    public int[] getColors() {
        return colors;
    }

    /** The selected colour. */
    public int getColor() {
        return colors.length == 0 ? Color.TRANSPARENT : colors[selected];
    }

    /** Selects the cell of the given colour; a colour not in the row changes nothing. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 48 dp becomes 144 px at density 3; resolveSize keeps it unless the parent's spec limits
        // or fixes the height.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        // With width 300 and 5 colours each cell is 60 px wide; at height 48 the inset is 12, so
        // the selected cell fills 0 to 48 and the others fill 12 to 36.
        float cell = (float) getWidth() / colors.length;
        float inset = getHeight() / 4f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float top = i == selected ? 0 : inset;
            float bottom = i == selected ? getHeight() : getHeight() - inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty row or an unmeasured view goes to the default handling, which avoids dividing
        // by a zero width below.
        if (colors.length == 0 || getWidth() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For a lift at x 130 on a 300 px view with 5 colours, 130 * 5 / 300 is about 2.17,
            // which truncates to cell 2.
            int index = (int) (event.getX() * colors.length / getWidth());
            // The finger can lift outside the view, giving a negative x or one past the width, so
            // the index is clamped to the first or last cell.
            index = Math.max(0, Math.min(colors.length - 1, index));
            if (index != selected) {
                selected = index;
                invalidate();
                if (listener != null) listener.onColorChanged(colors[index]);
            }
            performClick();
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP of the same gesture.
        return true;
    }
}
