/*
 * Describes one legend item: a label, a form code, form size and line width, an optional dash
 * effect and a form color.
 */
package app.chart;

import android.graphics.DashPathEffect;

public final class LegendEntry {
    public String label;
    public int form = 3;
    /**
     * NaN leaves size and line width unset when the no-argument constructor is used.
     */
    public float formSize = Float.NaN;
    public float formLineWidth = Float.NaN;
    public DashPathEffect formPathEffect = null;
    public int formColor = 1122867;

    public LegendEntry() {
    }

    public LegendEntry(String label, int form, float formSize, float formLineWidth, DashPathEffect formPathEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formPathEffect = formPathEffect;
        this.formColor = formColor;
    }
}
