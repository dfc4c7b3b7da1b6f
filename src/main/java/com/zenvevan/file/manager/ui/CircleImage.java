/*
 * Draws one anti-aliased circle, centred and as wide as the view's shorter side, in the colour
 * given to setColor or setBackgroundColor. The paint starts transparent, so nothing shows until a
 * colour is set.
 */
package com.zenvevan.file.manager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour, drawn behind a file's type icon.
 */
public class CircleImage extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Without invalidate the new colour would appear only at the view's next redraw.
        invalidate();
    }

    /** The colour goes to the circle, so the corners stay clear. */
    @Override
    public void setBackgroundColor(int color) {
        setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 120 by 80 view the circle sits at (60, 40) with radius 40.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
