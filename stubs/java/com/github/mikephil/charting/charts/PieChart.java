// Stand-in for MPAndroidChart (chart views), written from the app's callers; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** Slices of a circle, one per entry, each its share of the total, with a hole and a centre text. */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private CharSequence centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Slices are always drawn around the hole, never under it. */
    public void setDrawSlicesUnderHole(boolean enabled) {
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        PieDataSet dataSet = getData().getDataSet();
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            colors.add(dataSet.getColor(i));
            labels.add(dataSet.getEntries().get(i).getLabel());
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet dataSet = getData().getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        float radius = Math.min(area.width(), area.height()) / 2;
        RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        float angle = 270;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (entry.getValue() != 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float distance = radius * (drawHole ? 0.75f : 0.6f);
                String value = format(dataSet.getValueFormatter(), entry.getValue());
                paint.setColor(dataSet.getValueTextColor());
                paint.setTextSize(dataSet.getValueTextSize());
                canvas.drawText(value, area.centerX() + (float) Math.cos(middle) * distance,
                        area.centerY() + (float) Math.sin(middle) * distance + paint.getTextSize() / 3, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            // The hole is always half the radius and has no translucent ring around it;
            // MPAndroidChart's default hole is also half the radius, but it draws such a ring and
            // lets setHoleRadius change the size.
            canvas.drawCircle(area.centerX(), area.centerY(), radius / 2, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize * 1.2f);
        String[] lines = centerText.toString().split("\n");
        float y = area.centerY() - (lines.length - 1) * paint.getTextSize() * 0.6f + paint.getTextSize() / 3;
        for (String line : lines) {
            canvas.drawText(line, area.centerX(), y, paint);
            y += paint.getTextSize() * 1.2f;
        }
    }
}
