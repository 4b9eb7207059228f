package app.orders;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for the article grid: it adds a fixed bottom gap under each item.
 */
public final class CalendarItemDecoration extends RecyclerView.ItemDecoration {
    public final int mode;

    public CalendarItemDecoration() {
        this.mode = 0;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
            case 0:
                // Raw pixels, not dp, so the gap looks different on different screen densities.
                rect.bottom = 20;
                break;
            default:
                super.getItemOffsets(rect, view, parent, state);
        }
    }
}
