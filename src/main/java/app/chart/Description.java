package app.chart;

import android.graphics.Paint;

import chartutil.ChartUtils;

public final class Description extends ComponentBase {
    public String text = "Description Label";
    public Paint.Align textAlign = Paint.Align.RIGHT;

    public Description() {
        // Replaces the 10 dp base text size, since it runs after the base constructor.
        this.textSize = ChartUtils.dpToPx(8.0f);
    }
}
