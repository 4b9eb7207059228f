/*
 * Handles clicks on the receipt filter controls of a ReceiptsFragment, reading and writing its
 * filter fields directly. Kind 0 resets every filter and rebuilds the list. Kind 1 opens a
 * multi-choice dialog over the fragment's pendingReceipts names. Any other kind opens a month
 * picker that covers every year seen in the receipt keys, with the current year last. Confirming
 * the month picker is handled by PrinterDialogListener.
 */
package app.receipts;

import app.actions.DismissDialogListener;
import app.actions.DialogClickListener;
import app.actions.MultiChoiceListener;
import app.orders.PrinterDialogListener;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;


import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

/**
 * Click handler for the receipt filters, dispatched on `kind`:
 *   0 = clear all filters
 *   1 = multi-select employee filter
 *   other = month picker
 */
public final class StaffPanel implements View.OnClickListener {
    /**
     * The fragment whose filter state this listener reads and changes.
     */
    public final ReceiptsFragment fragment;
    /**
     * Chooses the action, as listed in the class comment.
     */
    public final int kind;

    public StaffPanel(ReceiptsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ReceiptsFragment fragment = this.fragment;
        switch (kind) {
            // Every filter field is blanked before populateReceiptList runs with the same "all"
            // and empty values, so the stored state matches what is shown.
            case 0 -> {
                fragment.dateEdit.setText("");
                fragment.filterMode = "all";
                fragment.selectedReceipt = "";
                fragment.selectedDate = "";
                fragment.selectedYear = "";
                fragment.populateReceiptList("all", "", "", "");
            }
            case 1 -> {
                // Nothing happens unless the settings code equals "1". In that case at least two
                // entries are needed; with null, empty or a single entry, a no-employees toast is
                // shown instead.
                if (fragment.settings.getCode().equals("1")) {
                    if (fragment.pendingReceipts != null && !fragment.pendingReceipts.isEmpty() && fragment.pendingReceipts.size() != 1) {
                        DialogClickListener dialogClickListener = new DialogClickListener(this, 6);
                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(fragment.getContext());
                        CharSequence[] items = (CharSequence[]) fragment.pendingReceipts.toArray(new String[0]);
                        // Passes the fragment's expandedFlags array as the checked state, so it
                        // must have one entry per pendingReceipts item.
                        boolean[] checkedItems = fragment.expandedFlags;
                        MultiChoiceListener multiChoiceListener = new MultiChoiceListener(this, 1);
                        alertDialogBuilder.setMultiChoiceItems(items, checkedItems, multiChoiceListener);
                        new ScrollView(fragment.getContext()).addView(alertDialogBuilder.create().getListView());
                        alertDialogBuilder.setTitle(fragment.getString(R.string.filter_receipts));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton(fragment.getString(R.string.close), dialogClickListener);
                        alertDialogBuilder.show();
                    } else {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.no_employees), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            default -> {
                // Month names come from string resources, so labels follow the app's locale. Index
                // 0 is January, matching Calendar.MONTH.
                String[] monthNames = new String[12];
                Context context = fragment.getContext();
                RelativeLayout relativeLayout = new RelativeLayout(context);
                NumberPicker numberPicker = new NumberPicker(context);
                monthNames[0] = fragment.getString(R.string.january);
                monthNames[1] = fragment.getString(R.string.february);
                monthNames[2] = fragment.getString(R.string.march);
                monthNames[3] = fragment.getString(R.string.april);
                monthNames[4] = fragment.getString(R.string.may);
                monthNames[5] = fragment.getString(R.string.june);
                monthNames[6] = fragment.getString(R.string.july);
                monthNames[7] = fragment.getString(R.string.august);
                monthNames[8] = fragment.getString(R.string.september);
                monthNames[9] = fragment.getString(R.string.october);
                monthNames[10] = fragment.getString(R.string.november);
                monthNames[11] = fragment.getString(R.string.december);
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, so in May currentMonth is 4 and the current year
                // offers 5 months.
                int monthCount = currentMonth + 1;
                // Years found in the receipt keys; earlier years get all twelve months,
                // the current year only up to the current month.
                ArrayList years = new ArrayList();
                for (String key : (Set<String>) fragment.receiptsByKey.keySet()) {
                    // The fifth space-separated word of each key is taken as its year. A key with
                    // fewer than five words throws ArrayIndexOutOfBoundsException.
                    String year = key.split(" ")[4];
                    if (!years.contains(year)) {
                        years.add(year);
                    }
                }
                String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                years.remove(thisYear);
                // Removing and then adding the current year makes it appear exactly once, at the
                // end. Past years keep the key set's iteration order and are not sorted.
                years.add(thisYear);
                String[] monthLabels = new String[monthCount];
                if (years.size() > 1) {
                    // Past years get 12 labels each, then the current year up to now. With one
                    // past year in May that is 12 + 5 = 17 labels.
                    monthLabels = new String[((years.size() - 1) * 12) + monthCount];
                    ArrayList pastLabels = new ArrayList();
                    for (int y = 0; y < years.size() - 1; y++) {
                        int parseInt = Integer.parseInt((String) years.get(y));
                        for (int m = 0; m < 12; m++) {
                            pastLabels.add(monthNames[m] + " " + parseInt);
                        }
                    }
                    for (int k = 0; k < pastLabels.size(); k++) {
                        monthLabels[k] = (String) pastLabels.get(k);
                    }
                    // size starts as the next free index after the past-year labels, so the
                    // current year's months fill the tail of the array.
                    int size = pastLabels.size();
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    int month = 0;
                    while (month < monthCount) {
                        int next = size + 1;
                        monthLabels[size] = monthNames[month] + " " + currentYear;
                        month++;
                        size = next;
                    }
                } else {
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    for (int month = 0; month < monthCount; month++) {
                        monthLabels[month] = monthNames[month] + " " + currentYear;
                    }
                }
                // The picker's range is exactly the label count, which setDisplayedValues requires
                // of its array.
                numberPicker.setMaxValue(monthLabels.length - 1);
                numberPicker.setMinValue(0);
                if (years.size() > 1) {
                    // Both branches select the last label, the current month. In the May example
                    // that is 12 + 5 − 1 = 16; with only the current year it is currentMonth.
                    numberPicker.setValue(((years.size() - 1) * 12) + monthCount + (-1));
                } else {
                    numberPicker.setValue(currentMonth);
                }
                numberPicker.setDisplayedValues(monthLabels);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30, 30);
                RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the picker horizontally inside the wrapper layout.
                pickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.addView(numberPicker, pickerParams);
                MaterialAlertDialogBuilder monthDialogBuilder = new MaterialAlertDialogBuilder(context);
                monthDialogBuilder.setTitle(fragment.getString(R.string.select_month_receipt));
                monthDialogBuilder.setView(relativeLayout);
                monthDialogBuilder.setCancelable(false);
                // The confirm listener receives the picker and the label array, so it can read the
                // chosen label.
                monthDialogBuilder.setPositiveButton(fragment.getString(R.string.confirm), new PrinterDialogListener(fragment, numberPicker, monthLabels));
                monthDialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), new DismissDialogListener(12));
                Dialog dialog = monthDialogBuilder.create();
                // On Android this also makes the dialog cancelable again, overriding the builder's
                // setCancelable(false), so a touch outside dismisses it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }
}
