// Stand-in for MPAndroidChart (chart views), written from the app's callers; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart view: it keeps its data, description and legend and draws them with Canvas; a subclass
 * draws the data into the area that the legend leaves.
 */
public abstract class Chart<T> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float textSize = Utils.convertDpToPixel(10f);
    protected final float padding = Utils.convertDpToPixel(8f);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        // Redraws at once here; MPAndroidChart's setData leaves the redraw to a later invalidate()
        // call.
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The text of a value: the formatter's, or the number with at most one decimal. */
    protected static String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : new DecimalFormat("0.#").format(value);
    }

    /** The colours and labels that the legend shows, one pair each. */
    protected abstract void legendEntries(List<Integer> colors, List<String> labels);

    /** Draws the data into the area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        paint.setTextSize(textSize);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), paint);
            return;
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, area);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right, area.bottom, paint);
            area.bottom -= textSize * 1.5f;
        }
        drawData(canvas, area);
    }

    /** Draws the legend at the top or the bottom of the area and takes its room from the area. */
    private void drawLegend(Canvas canvas, RectF area) {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        legendEntries(colors, labels);
        if (labels.isEmpty()) {
            return;
        }
        float line = textSize * 1.6f;
        float square = textSize;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float height = vertical ? line * labels.size() : line;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? area.top : area.bottom - height;
        float rowWidth = 0;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (String label : labels) {
            float width = square * 1.5f + paint.measureText(label == null ? "" : label) + square;
            rowWidth = vertical ? Math.max(rowWidth, width) : rowWidth + width;
        }
        float startX = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? area.right - rowWidth
                : area.centerX() - rowWidth / 2;
        float x = startX;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y + (line - square) / 2, x + square, y + (line + square) / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x + square * 1.5f, y + (line + textSize) / 2 - textSize * 0.1f, paint);
            if (vertical) {
                y += line;
            } else {
                x += square * 2.5f + paint.measureText(label);
            }
        }
        if (top) {
            area.top += height + padding;
        } else {
            area.bottom -= height + padding;
        }
    }
}
