/*
 * Handles a click that adds a table tile to TablesFragment. Type 0 passes FALSE and every other
 * type passes TRUE, and the new tile is numbered one past the current size of tableViews.
 */
package app.printer;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int type;
    public final TablesFragment fragment;

    public ToggleClickListener(TablesFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // With 4 tiles already in tableViews, the new tile gets number 5.
                TablesFragment.addTableTile(this.fragment, Boolean.FALSE, this.fragment.tableViews.size() + 1);
                return;
            default:
                TablesFragment.addTableTile(this.fragment, Boolean.TRUE, this.fragment.tableViews.size() + 1);
                return;
        }
    }
}
