/*
 * Waits for the first layout pass of a tile, then removes itself so that it acts only once. It
 * then places the tile by scaling x and y from the saved layout size to the editor's current
 * screenWidth and screenHeight.
 */
package app.actions;

import android.view.ViewTreeObserver;

import app.pos.DraggableFab;
import app.printer.TablesFragment;

/**
 * Places a table tile once it is laid out, scaling the position saved under another layout size
 * (savedWidth x savedHeight) to the current size of the table editor.
 */
public final class PositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BackgroundTask task;
    public final DraggableFab fab;
    public final double x;
    public final int savedWidth;
    public final double y;
    public final int savedHeight;
    public final int mode;

    public PositionLayoutListener(BackgroundTask task, DraggableFab fab, double x, int savedWidth, double y, int savedHeight, int mode) {
        this.task = task;
        this.fab = fab;
        this.x = x;
        this.savedWidth = savedWidth;
        this.y = y;
        this.savedHeight = savedHeight;
        this.mode = mode;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first keeps later layout passes, including the one that setX and
        // setY cause, from running this again.
        this.fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        TablesFragment fragment = (TablesFragment) this.task.owner;
        // For example x 100 saved at width 500 becomes 200 at width 1000.
        if (this.savedWidth > 0) {
            this.fab.setX((float) (this.x * fragment.screenWidth / this.savedWidth));
        }
        if (this.savedHeight > 0) {
            this.fab.setY((float) (this.y * fragment.screenHeight / this.savedHeight));
        }
    }
}
