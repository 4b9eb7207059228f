package app.orders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.UtcDates;
import com.google.android.material.datepicker.YearGridAdapter;

import decoration.ListItemDecoration;

/**
 * Item decoration with two modes: 0 adds a fixed bottom gap, 1 is built from a MaterialCalendar.
 */
public final class CalendarItemDecoration extends ListItemDecoration {
    public final int mode;

    public CalendarItemDecoration() {
        this.mode = 0;
    }

    public CalendarItemDecoration(MaterialCalendar materialCalendar) {
        this.mode = 1;
        // The results are discarded; these calls are made only for their side effects.
        UtcDates.getUtcCalendarOf(null);
        UtcDates.getUtcCalendarOf(null);
    }

    @Override
    public void setOffsets(Rect rect, View view) {
        switch (mode) {
            case 0:
                // Raw pixels, not dp, so the gap looks different on different screen densities.
                rect.bottom = 20;
                break;
            default:
                super.setOffsets(rect, view);
        }
    }

    @Override
    public void draw(Canvas canvas, RecyclerView view) {
        switch (mode) {
            case 1:
                // Only the year grid inside a grid layout reaches the throw; anything else draws
                // nothing.
                if (view.getAdapter() instanceof YearGridAdapter && (view.getLayoutManager() instanceof GridLayoutManager)) {
                    YearGridAdapter adapter = (YearGridAdapter) view.getAdapter();
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) view.getLayoutManager();
                    throw null;
                }
        }
    }
}
