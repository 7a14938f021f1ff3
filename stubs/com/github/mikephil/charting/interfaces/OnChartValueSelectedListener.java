package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart's OnChartValueSelectedListener. */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
