/*
 * Places a table view inside its container once layout has given it a size. The x position is the
 * fraction xRange/cols of the container width and the y position is yRange/rows of its height,
 * each clamped so the view stays inside.
 */
package app.orders;

import android.view.View;
import android.view.ViewTreeObserver;

import app.pos.DraggableFab;

public final class ViewPositioner implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DraggableFab view;

    public final double xRange;

    public final int cols;

    public final double containerWidth;

    public final double yRange;

    public final int rows;

    public final double containerHeight;

    public ViewPositioner(DraggableFab view, double xRange, int cols, double containerWidth, double yRange, int rows, double containerHeight) {
        this.view = view;
        this.xRange = xRange;
        this.cols = cols;
        this.containerWidth = containerWidth;
        this.yRange = yRange;
        this.rows = rows;
        this.containerHeight = containerHeight;
    }

    @Override
    public void onGlobalLayout() {
        View vista = view;
        // Removed first so later layout passes do not move the view again.
        vista.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        double proportionX = xRange / cols;
        double width = containerWidth;
        double proportionY = yRange / rows;
        double height = containerHeight;

        float maxX = (float) width - vista.getWidth();
        float maxY = (float) height - vista.getHeight();
        // Example: xRange 2 with 4 cols in a 1000 px container gives 500, within maxX 880 for a
        // 120 px view; xRange 4 gives 1000, clamped to 880.
        float transX = Math.max(0, Math.min((float) (proportionX * width), maxX));
        float transY = Math.max(0, Math.min((float) (proportionY * height), maxY));

        vista.setX(transX);
        vista.setY(transY);
    }
}
