/*
 * Writes the date chosen in a DatePickerDialog into a shared Calendar and shows it in the receipts
 * screen's date field. The field shows the day label, the day number, the localized "of", the
 * month label and the year.
 */
package app.receipts;

import app.orders.DateLabelFormatter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talbeza.cafePOS.R;

import java.util.Calendar;

public final class ReceiptDateListener implements DatePickerDialog.OnDateSetListener {

    public final Calendar calendar;
    public final ReceiptsFragment fragment;

    public ReceiptDateListener(ReceiptsFragment fragment, Calendar cal) {
        this.fragment = fragment;
        this.calendar = cal;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calObj = calendar;

        // Only year, month and day are changed, and monthOfYear is zero-based like Calendar.MONTH.
        // The Calendar passed to the constructor is modified in place, so its owner sees the new
        // date.
        calObj.set(Calendar.YEAR, year);
        calObj.set(Calendar.MONTH, monthOfYear);
        calObj.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        ReceiptsFragment fragmentObj = fragment;

        fragmentObj.dateEdit.setText(
                new DateLabelFormatter(fragmentObj.getContext(), false).getDayLabel(calObj)
                        + calObj.get(Calendar.DAY_OF_MONTH)
                        + " " + fragmentObj.getString(R.string.of) + " "
                        + new DateLabelFormatter(fragmentObj.getContext(), false).getMonthLabel(calObj)
                        + calObj.get(Calendar.YEAR)
        );
    }
}
