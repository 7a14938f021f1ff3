package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's PieDataSet: the slice values and their colours. */
public class PieDataSet {

    final List<Entry> entries;
    List<Integer> colors;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float space) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
