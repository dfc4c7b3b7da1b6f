package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (not served by any registry): a plain view that draws the
 * slices of its data as a ring, in the colours of the data set, with a centre text. Only the
 * members the app calls.
 */
public class PieChart extends View {
    private PieData data;
    private CharSequence centerText = "";
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final RectF bounds = new RectF();
    private int holeColor = Color.TRANSPARENT;
    private boolean drawCenterText = true;
    private float phase = 1f;
    private OnChartValueSelectedListener selectionListener;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Drops the data, so the chart draws nothing until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        textPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
    }

    public void setCenterTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setRenderer(com.github.mikephil.charting.renderer.PieChartRenderer renderer) {
        this.renderer = renderer;
    }

    private com.github.mikephil.charting.renderer.PieChartRenderer renderer;

    public void setDescription(Description description) {
    }

    public void setDrawEntryLabels(boolean draw) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void setUsePercentValues(boolean percent) {
    }

    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setExtraLeftOffset(float offset) {
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setExtraRightOffset(float offset) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Sweeps the slices in over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        if (data != null && data.getDataSet() != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry entry : entries) {
                total += Math.max(0f, entry.getValue());
            }
            float start = -90f;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                float sweep = Math.max(0f, entries.get(i).getValue()) / total * 360f * phase;
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(bounds, start, Math.max(0f, sweep - set.getSliceSpace()), true, slicePaint);
                start += sweep;
            }
        }
        slicePaint.setColor(holeColor == Color.TRANSPARENT ? Color.WHITE : holeColor);
        canvas.drawCircle(cx, cy, size * 0.3f, slicePaint);
        if (drawCenterText && centerText.length() > 0) {
            canvas.drawText(centerText.toString(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
