/*
 * Acts only after the date field's text has changed. It parses the day label, stores the label,
 * month and year on the fragment, then asks the fragment to rebuild the list with those same
 * stored values.
 */
package app.receipts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the receipt list to the day picked in the date field. The text is a day label such as
 * "Monday, 15 of January 2025", the same form as the list's day keys; word 3 is the month and
 * word 4 the year. An empty text (the clear button) leaves the list as StaffPanel set it.
 */
public final class ReceiptDateWatcher implements TextWatcher {
    public final ReceiptsFragment fragment;

    public ReceiptDateWatcher(ReceiptsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Required by TextWatcher; nothing happens before or during the change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String day = editable.toString();
        if (day.isEmpty()) return;
        // For "Monday, 15 of January 2025" the split on single spaces gives "Monday,", "15", "of",
        // "January", "2025", so index 3 is "January" and index 4 is "2025"; the text needs at
        // least five words.
        String[] words = day.split(" ");
        // Filter mode "skip" is stored and passed unchanged to populateReceiptList.
        fragment.filterMode = "skip";
        fragment.selectedReceipt = day;
        fragment.selectedDate = words[3];
        fragment.selectedYear = words[4];
        fragment.populateReceiptList(fragment.filterMode, fragment.selectedReceipt, fragment.selectedDate, fragment.selectedYear);
    }
}
