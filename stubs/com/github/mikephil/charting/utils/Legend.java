package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's Legend: the chart always draws it right of the pie; setters only style. */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
