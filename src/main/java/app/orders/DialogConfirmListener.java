/*
 * Confirms two dialogs, and the constructor used fixes the mode. The OrderFragment one adds a
 * free-text note with a quantity to an order item. The InsightsFragment one applies a day, month
 * or year chosen on a NumberPicker to the report. The generic fields hold widgets and values that
 * onClick casts back to concrete types, so each constructor's argument types must match the casts
 * in its branch.
 */
package app.orders;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Toast;

import app.insights.InsightsFragment;
import app.pos.HomeFragment;

import com.talbeza.cafePOS.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final HomeFragment target;

    public final View view;

    /**
     * Mode 0: a quantity Spinner; mode 1: the day labels.
     */
    public final Object payload;

    /**
     * Mode 0: the item's unit price; mode 1: the month labels.
     */
    public final Serializable extra;

    /**
     * Mode 0: the order item id; mode 1: the chosen unit.
     */
    public final String key;

    public DialogConfirmListener(OrderFragment target, EditText view, Spinner payload, Double extra, String key) {
        mode = 0;
        this.target = target;
        this.view = view;
        this.payload = payload;
        this.extra = extra;
        this.key = key;
    }

    public DialogConfirmListener(InsightsFragment target, NumberPicker view, String key, String[] payload, String[] extra) {
        mode = 1;
        this.target = target;
        this.view = view;
        this.key = key;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                OrderFragment f = (OrderFragment) target;
                String idNode = key;
                try {
                    // Line breaks become spaces, whitespace runs collapse to one space and the
                    // ends are trimmed, so a note typed with double spaces and a line break
                    // becomes "no sugar please".
                    final String message = ((EditText) view).getText().toString()
                            .replaceAll("\n", " ")
                            .replaceAll("\\s+", " ")
                            .trim();
                    // The quantity is read from the selected item's text; text that isn't an
                    // integer throws, and the catch below ends the handler with no message.
                    final int quantity = Integer.parseInt(((Spinner) payload).getSelectedItem().toString());
                    if (message.isEmpty()) {
                        Toast.makeText(f.getContext(), f.getString(R.string.pls_insert_obs), Toast.LENGTH_SHORT).show();
                    } else {
                        double price = (Double) extra * quantity;
                        HashMap<String, Integer> prevMap;
                        HashMap<String, HashMap<String, Integer>> subNodeNames;
                        // customCounts maps an item id to note → count. A new id gets a fresh map,
                        // while an existing one is updated in place, adding to a matching note, so
                        // "no sugar" at 2 plus 3 becomes 5. The price is unit price × quantity,
                        // e.g. 2.5 × 3 = 7.5.
                        if (!f.customCounts.containsKey(idNode)) {
                            prevMap = new HashMap<>();
                            prevMap.put(message, quantity);
                        } else {
                            subNodeNames = f.customCounts;
                            prevMap = subNodeNames.get(idNode);
                            if (prevMap.containsKey(message)) {
                                subNodeNames.get(idNode).put(message, prevMap.get(message) + quantity);
                            } else {
                                subNodeNames.get(idNode).put(message, quantity);
                            }
                        }
                        // For a new id this inserts the fresh map; for an existing id it puts back
                        // the same map, already updated.
                        f.customCounts.put(idNode, prevMap);
                        f.addToTicket(idNode, price, quantity);
                    }
                } catch (Exception ignored) {
                }
                break;
            default:
                String selectedUnit = key;
                String[] managed = (String[]) extra, empty = (String[]) payload;
                int val = ((NumberPicker) view).getValue();
                InsightsFragment insights = (InsightsFragment) target;
                // Day: the label's second space-separated word, stripped of non-digits, becomes
                // selectedDay ("14th" gives 14), with period type 7 and the current year and
                // month; Calendar.MONTH counts from 0, hence the + 1.
                if (selectedUnit.equals(insights.getString(R.string.day))) {
                    insights.dateText.setText(empty[val] + " " + insights.getString(R.string.report));
                    insights.selectedDay = Integer.parseInt(empty[val].toString().split(" ")[1].replaceAll("[^\\d]", ""));
                    insights.selectedIndex = val;
                    insights.periodType = 7;
                    insights.selectedYear = Calendar.getInstance().get(Calendar.YEAR);
                    insights.selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    InsightsFragment.updateCharts(insights, insights.selectedIndex, insights.periodType, insights.selectedDay, insights.selectedYear, insights.selectedMonth);
                    insights.dateSalesText.setText(insights.getString(R.string.weekly_net_sales));
                } else if (selectedUnit.equals(insights.getString(R.string.month))) {
                    insights.dateText.setText(managed[val] + " " + insights.getString(R.string.report));
                    insights.selectedIndex = val;
                    insights.periodType = 2;
                    insights.selectedYear = Calendar.getInstance().get(Calendar.YEAR);
                    // Picker index 0 is month 1.
                    insights.selectedMonth = val + 1;
                    insights.selectedDay = -1;
                    InsightsFragment.updateCharts(insights, insights.selectedIndex, insights.periodType, -1, insights.selectedYear, insights.selectedMonth);
                    insights.dateSalesText.setText(insights.getString(R.string.monthly_net_sales));
                } else {
                    // In the year branch the picker value is the year itself; selectedMonth keeps
                    // whatever it held before.
                    insights.dateText.setText(String.valueOf(val) + " " + insights.getString(R.string.report));
                    insights.selectedIndex = val;
                    insights.periodType = 1;
                    insights.selectedDay = -1;
                    insights.selectedYear = val;
                    InsightsFragment.updateCharts(insights, val, 1, -1, val, insights.selectedMonth);
                    insights.dateSalesText.setText(insights.getString(R.string.yearly_net_sales));
                }
                break;
        }
    }
}
