package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart: draws the slices in the data set's colours, the hole with
 * the centre text, and the x labels as a legend on the right. Setters that only style do nothing.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private String centerText;
    private boolean drawHole;
    private int holeColor;
    private float holeRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    // 占半径的百分比
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDescription(String desc) {
    }

    public void setDrawYValues(boolean enabled) {
    }

    public void setDrawXValues(boolean enabled) {
    }

    /**
     * Ignored, so slices always start at 0 degrees (3 o'clock), while MPAndroidChart starts them
     * at the given angle.
     */
    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * The listener is dropped, so a tapped slice never calls back, unlike MPAndroidChart, which
     * reports selections to it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    }

    /**
     * Nothing animates here, while MPAndroidChart animates the chart over these durations.
     */
    public void animateXY(int durationX, int durationY) {
    }

    /**
     * Nothing is highlighted in this stub, unlike MPAndroidChart, which highlights these entries.
     */
    public void highlightValues(Entry[] highs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<String> labels = data.getXVals();
        List<Entry> entries = data.getEntries();
        float text = paint.getTextSize();
        // 右边的图例：色块加 x 标签
        float legendW = 0;
        for (String s : labels) {
            legendW = Math.max(legendW, paint.measureText(s));
        }
        legendW += text * 2.5f;
        float top = (getHeight() - labels.size() * text * 1.5f) / 2;
        float left = getWidth() - legendW;
        for (int i = 0; i < labels.size(); i++) {
            float y = top + i * text * 1.5f;
            paint.setColor(data.getColor(i));
            canvas.drawRect(left, y, left + text, y + text, paint);
            paint.setColor(0xff333333);
            canvas.drawText(labels.get(i), left + text * 1.5f, y + text * 0.85f, paint);
        }
        // 饼
        float cx = left / 2, cy = getHeight() / 2f;
        float r = Math.min(left, getHeight()) / 2f - text;
        if (r <= 0) {
            return;
        }
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        float angle = 0;
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            paint.setColor(data.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        if (centerText != null) {
            paint.setColor(0xff333333);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy + text / 3, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
