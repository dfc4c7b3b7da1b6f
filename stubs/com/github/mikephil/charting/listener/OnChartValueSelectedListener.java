package com.github.mikephil.charting.listener;

/** Stand-in for MPAndroidChart's selection listener; the stand-in chart selects nothing. */
public interface OnChartValueSelectedListener {
    void onNothingSelected();
}
