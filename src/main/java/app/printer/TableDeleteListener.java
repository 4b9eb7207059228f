/*
 * Opens a yes/no confirmation for deleting one table tile, naming the table by its number. Both
 * buttons go to DialogClickListener mode 13, which is given this listener and so can reach the
 * fragment, number, rounded flag and tile stored here.
 */
package app.printer;

import android.view.View;

import com.talbeza.cafePOS.R;

import app.actions.DialogClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.pos.DraggableFab;

public final class TableDeleteListener implements View.OnClickListener {
    public final TablesFragment fragment;
    public final int tableNumber;
    public final DraggableFab tileView;
    /**
     * Whether the tile was given the fragment's rounded shape, kept alongside the tile for the
     * dialog handler.
     */
    public final Boolean rounded;

    public TableDeleteListener(TablesFragment tablesFragment, int i, Boolean bool, DraggableFab draggableFab) {
        this.fragment = tablesFragment;
        this.tableNumber = i;
        this.rounded = bool;
        this.tileView = draggableFab;
    }

    @Override
    public final void onClick(View view) {
        DialogClickListener listener = new DialogClickListener(this, 13);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.getContext());
        String title = this.fragment.getString(R.string.delete_table);
        builder.setTitle(title);
        builder.setMessage(this.fragment.getString(R.string.want_delete_table, String.valueOf(this.tableNumber)));
        builder.setPositiveButton(this.fragment.getString(R.string.yes), listener);
        builder.setNegativeButton(this.fragment.getString(R.string.no), listener);
        builder.show();
    }
}
