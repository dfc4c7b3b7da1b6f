/*
 * Text label component that is right-aligned by default; its constructor shrinks the text size to
 * 8 dp in pixels.
 */
package app.chart;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public final class Description extends ComponentBase {
    public String text = "Description Label";
    public Paint.Align textAlign = Paint.Align.RIGHT;

    public Description() {
        this.textSize = Utils.convertDpToPixel(8.0f);
    }
}
