package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's PieData: the x labels and one data set. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet set;

    public PieData(List<String> xVals, PieDataSet set) {
        this.xVals = xVals;
        this.set = set;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<Entry> getEntries() {
        return set.entries;
    }

    // 第 i 块的颜色，颜色不够时循环使用
    public int getColor(int i) {
        return set.colors.get(i % set.colors.size());
    }
}
