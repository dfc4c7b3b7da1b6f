/*
 * Draws a circular progress ring: a faint full circle in the colour at 30% of its alpha, with an
 * arc on top that starts at the top and sweeps clockwise by progress/max of 360 degrees. Styled
 * attributes seed the stroke width, progress, colour, min and max. onMeasure forces a square size
 * and insets arcBounds by half the stroke so the stroke stays inside the view. The setters update
 * the paints and redraw, and setProgressWithAnimation drives the "progress" property, and so
 * setProgress, through an ObjectAnimator.
 */
package com.zenvevan.file.manager.ui.progress.floating;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvevan.file.manager.R;

public class CircleProgressBar extends View {

    public ObjectAnimator progressAnimator;
    public float strokeWidth = 4f;
    public float progress = 0;
    public int min = 0;
    public int max = 100;
    /**
     * Android measures arc angles clockwise from the 3 o'clock position, so -90 starts the arc at
     * the top.
     */
    public int startAngle = -90;
    public int color = Color.DKGRAY;

    public RectF arcBounds = new RectF();
    public Paint backgroundPaint;
    public android.graphics.Paint paint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBar,
                0, 0);

        try {
            // The numbers are positional indices into the styleable array; each read falls back to
            // the field's initial value when the attribute is absent.
            strokeWidth = a.getDimension(
                    3,
                    strokeWidth);
            progress = a.getFloat(
                    2,
                    progress);
            color = a.getInt(
                    4,
                    color);
            min = a.getInt(
                    1,
                    min);
            max = a.getInt(
                    0,
                    max);
        } finally {
            // Recycled in finally, so the array is released even if a read throws.
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background keeps the hue at 30% alpha: an opaque colour (255) becomes round(76.5) =
        // 77.
        backgroundPaint.setColor(Color.argb(
                Math.round(Color.alpha(color) * .3f),
                Color.red(color),
                Color.green(color),
                Color.blue(color)));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(arcBounds, backgroundPaint);

        // With progress 25 and max 100 the sweep is 90 degrees, a quarter ring.
        float drawAngle = progress * 360 / max;

        canvas.drawArc(arcBounds, startAngle, drawAngle, false, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller default dimension sets both sides, so 200 × 120 measures as 120 × 120.
        final int min = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)
                , getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(min, min);

        // Half-stroke inset keeps the stroke fully inside the view: a stroke of 4 in a 120 px view
        // gives bounds from 2 to 118.
        arcBounds.set(
                0f + strokeWidth / 2f,
                0f + strokeWidth / 2f,
                min - strokeWidth / 2f,
                min - strokeWidth / 2f
        );
    }

    public void setColor(int color) {
        this.color = color;

        backgroundPaint.setColor(Color.argb(
                Math.round(Color.alpha(color) * .3f),
                Color.red(color),
                Color.green(color),
                Color.blue(color))
        );

        paint.setColor(color);

        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The animator is created once and reused. Cancelling before retargeting makes the new
     * animation start from the currently displayed progress and run for 150 ms.
     */
    public void setProgressWithAnimation(float progress) {
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
            progressAnimator.setDuration(150L);
        }

        progressAnimator.cancel();
        progressAnimator.setFloatValues(getProgress(), progress);
        progressAnimator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;

        backgroundPaint.setStrokeWidth(strokeWidth);

        paint.setStrokeWidth(strokeWidth);

        invalidate();
        // arcBounds depends on the stroke width but is only recomputed in onMeasure, so a new
        // layout pass is needed.
        requestLayout();
    }
}
