// Stand-in for MPAndroidChart (chart views), written from the app's callers; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Bars over an x axis of slots. When a visible x range is set, that many slots show at once and a
 * drag moves along them; zooming is not offered, so its settings are taken and not used.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /** How wide a bar is, as a share of its slot. */
    private static final float BAR_WIDTH = 0.85f;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private float visibleXRange = Float.MAX_VALUE;
    private float lowestVisibleX = -Float.MAX_VALUE;
    private float slotWidth;
    private float lastTouchX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Bars always fill the same share of their slots. */
    public void setFitBars(boolean fitBars) {
    }

    /** How many x units show at once, at most maxXRange. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored here; in MPAndroidChart it sets how far a user may zoom in.
        visibleXRange = maxXRange;
        invalidate();
    }

    /** Moves the view so that its left edge is at x. */
    public void moveViewToX(float x) {
        lowestVisibleX = x;
        invalidate();
    }

    @Override
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        for (BarDataSet dataSet : getData().getDataSets()) {
            colors.add(dataSet.getColor(0));
            labels.add(dataSet.getLabel());
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        BarData data = getData();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0;
        float maxY = 0;
        for (BarDataSet dataSet : data.getDataSets()) {
            for (BarEntry entry : dataSet.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        // y labels: about five, at round steps from the axis minimum
        float bottomValue = minY;
        double raw = Math.max(maxY - bottomValue, 1e-6f) / 4;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw <= magnitude ? magnitude : raw <= 2 * magnitude ? 2 * magnitude : raw <= 5 * magnitude ? 5 * magnitude : 10 * magnitude;
        step = Math.max(step, axisLeft.getGranularity());
        float topValue = (float) (Math.ceil(maxY / step) * step);
        if (topValue <= bottomValue) {
            topValue = (float) (bottomValue + step);
        }
        paint.setTextSize(textSize);
        float labelWidth = 0;
        for (double value = bottomValue; value <= topValue + step / 2; value += step) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLabel(axisLeft, (float) value)));
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            area.left += labelWidth + padding;
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            area.right -= labelWidth + padding;
        }
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelHeight = xLabels ? textSize * 1.8f : 0;
        if (xOnTop) {
            area.top += xLabelHeight;
        } else {
            area.bottom -= xLabelHeight;
        }
        area.top += textSize;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        for (double value = bottomValue; value <= topValue + step / 2; value += step) {
            float y = yPosition(area, (float) value, bottomValue, topValue);
            String label = axisLabel(axisLeft, (float) value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, area.left - padding / 2, y + textSize / 3, paint);
            }
            if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisLabel(axisRight, (float) value), area.right + padding / 2, y + textSize / 3, paint);
            }
        }
        // the visible slots: x from lowestVisibleX, as many as the visible range allows
        float slots = Math.min(maxX - minX + 1, visibleXRange + 1);
        lowestVisibleX = Math.max(minX, Math.min(lowestVisibleX, maxX + 1 - slots));
        slotWidth = area.width() / slots;
        canvas.save();
        canvas.clipRect(area.left, 0, area.right, getHeight());
        float baseline = yPosition(area, Math.max(0, bottomValue), bottomValue, topValue);
        for (BarDataSet dataSet : data.getDataSets()) {
            List<BarEntry> entries = dataSet.getEntries();
            paint.setTextSize(dataSet.getValueTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float center = area.left + (entry.getX() - lowestVisibleX + 0.5f) * slotWidth;
                float half = BAR_WIDTH * slotWidth / 2;
                float top = yPosition(area, entry.getY(), bottomValue, topValue);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(center - half, area.top, center + half, area.bottom, paint);
                }
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(center - half, Math.min(top, baseline), center + half, Math.max(top, baseline), paint);
                String value = format(dataSet.getValueFormatter(), entry.getY());
                paint.setColor(dataSet.getValueTextColor());
                float textY = drawValueAboveBar ? top - padding / 2 : top + paint.getTextSize() + padding / 2;
                canvas.drawText(value, center, textY, paint);
            }
        }
        if (xLabels) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.DKGRAY);
            float y = xOnTop ? area.top - textSize * 0.6f : area.bottom + textSize * 1.4f;
            for (float x = minX; x <= maxX; x++) {
                canvas.drawText(axisLabel(xAxis, x), area.left + (x - lowestVisibleX + 0.5f) * slotWidth, y, paint);
            }
        }
        canvas.restore();
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled()) {
            float y = xOnTop ? area.top : area.bottom;
            canvas.drawLine(area.left, y, area.right, y, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(area.right, area.top, area.right, area.bottom, paint);
        }
    }

    private static float yPosition(RectF area, float value, float bottomValue, float topValue) {
        return area.bottom - (value - bottomValue) / (topValue - bottomValue) * area.height();
    }

    private static String axisLabel(AxisBase axis, float value) {
        return format(axis.getValueFormatter(), value);
    }

    /**
     * A drag only pans here, with no fling after it and no bar highlighted on tap; MPAndroidChart
     * does both by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || getData() == null || slotWidth <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            lowestVisibleX -= (event.getX() - lastTouchX) / slotWidth;
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }
}
