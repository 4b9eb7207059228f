/*
 * Refreshes the table views from the database. Mode 0 ends a loading state; any other mode
 * compares each table's tint with whether the table has an uncompleted order. Gray tables listed
 * in pendingTableIds are enabled and painted red or green directly. Green tables that gained an
 * order and red tables that lost one are handed to TableColorUpdate on the UI thread.
 */
package app.orders;

import android.content.res.ColorStateList;
import android.view.View;

import app.pos.DraggableFab;

import java.util.ArrayList;

/* Runnable encargado de actualizar el estado de las mesas en la vista */
public final class TableStatusUpdater implements Runnable {

    public final int mode;

    public final TableSelectionFragment fragment;

    public TableStatusUpdater(TableSelectionFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                fragment.progressBar.setVisibility(View.GONE);
                // Restores the image stashed in onCreateView.
                fragment.imageDown.setImageDrawable(fragment.imageDownDrawable);
                break;
            default:
                ArrayList availableIds = fragment.pendingTableIds;

                // No xPos values means no saved layout, so the configuration prompt replaces the
                // tables.
                if (fragment.database.getColumnValues("tableLayout", "xPos").size() == 0) {
                    fragment.configButton.setVisibility(View.VISIBLE);
                    fragment.noTablesText.setVisibility(View.VISIBLE);
                    fragment.tablesLayout.setVisibility(View.GONE);
                } else {
                    ArrayList infoTables = fragment.database.queryColumn("tableLayout", "*", "", "");
                    // Table numbers that have an order whose completed column is "0".
                    ArrayList tablesWithSales = fragment.database.queryColumn("orders", "tableNumber", "completed", "0");
                    if (infoTables.size() != 0) {
                        // Cada mesa ocupa 6 columnas consecutivas en el resultado
                        for (int i = 0, j = 0; j < infoTables.size(); j += 6) {
                            // Column 0 is the table id and column 3 a flag, true when it equals
                            // "1"; for example, 12 values hold two tables, at j = 0 and j = 6.
                            String tableId = (String) infoTables.get(j);
                            boolean bool = ((String) infoTables.get(j + 3)).equals("1");
                            // i counts child views separately from j and advances only when a view
                            // exists.
                            final DraggableFab t = (DraggableFab) fragment.tablesLayout.getChildAt(i);
                            if (t != null) {
                                if (tablesWithSales.contains(tableId)) {
                                    // A table just enabled here is red, so the green check below
                                    // skips it until the next run.
                                    if (t.getBackgroundTintList().getDefaultColor() == fragment.grayColor
                                            && availableIds.contains(Integer.parseInt(tableId))) {
                                        t.setEnabled(true);
                                        t.setBackgroundTintList(ColorStateList.valueOf(fragment.redColor));
                                    }
                                    if (t.getBackgroundTintList().getDefaultColor() == fragment.greenColor) {
                                        fragment.getActivity().runOnUiThread(new TableColorUpdate(this, t, tableId, bool, 0));
                                    }
                                } else {
                                    if (t.getBackgroundTintList().getDefaultColor() == fragment.grayColor
                                            && availableIds.contains(Integer.parseInt(tableId))) {
                                        t.setEnabled(true);
                                        t.setBackgroundTintList(ColorStateList.valueOf(fragment.greenColor));
                                    }
                                    if (t.getBackgroundTintList().getDefaultColor() == fragment.redColor) {
                                        fragment.getActivity().runOnUiThread(new TableColorUpdate(this, t, tableId, bool, 1));
                                    }
                                }
                                i++;
                            }
                        }
                    }
                }
                break;
        }
    }
}
