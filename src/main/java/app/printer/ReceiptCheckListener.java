/*
 * Rebuilds the sample receipt text when a receipt-settings switch toggles. Switched on, it shows
 * the restaurant name from settings; switched off, it shows the payer name given at construction.
 * If it is switched on with no restaurant name saved, it asks for one in a dialog instead of
 * changing the preview.
 */
package app.printer;

import android.text.InputFilter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talbeza.cafePOS.R;

import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ReceiptCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ReceiptSettingsFragment receiptFragment;

    public final String amount;
    /**
     * Name shown in the preview while the switch is off.
     */
    public final String payerName;

    public ReceiptCheckListener(ReceiptSettingsFragment callerThis, String n, String id) {
        this.receiptFragment = callerThis;
        this.amount = n;
        this.payerName = id;
    }

    @Override
    public final void onCheckedChanged(CompoundButton wrapper, boolean checked) {
        if (checked) {
            // With no saved restaurant name the preview has nothing to show, so a dialog with a
            // one-line field capped at 25 characters asks for it. The confirm listener receives
            // this listener and the field; cancel gets its own listener.
            if (this.receiptFragment.settings.getRealUsername().isEmpty()) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this.receiptFragment.getContext());
                EditText editText = new EditText(this.receiptFragment.getContext());
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
                editText.setHint(this.receiptFragment.getString(R.string.your_restaurant_name));
                LinearLayout layout = new LinearLayout(this.receiptFragment.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // Weight 1 lets the field fill the horizontal row; the 55 margins on each side are
                // in pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                params.setMarginStart(55);
                params.setMarginEnd(55);
                editText.setLayoutParams(params);
                layout.addView(editText);
                String title = this.receiptFragment.getString(R.string.your_restaurant_name);
                alertDialog.setTitle(title);
                alertDialog.setView(layout);
                alertDialog.setPositiveButton(this.receiptFragment.getString(R.string.confirm), new DialogClickListener2(6, this, editText));
                alertDialog.setNegativeButton(this.receiptFragment.getString(R.string.cancel), new DialogClickListener(this, 12));
                alertDialog.show();
            } else {
                // All other preview arguments are fixed sample values. Only the name slot differs
                // between the on and off branches, so the toggle's effect shows in the preview.
                this.receiptFragment.receiptText.setText(this.receiptFragment.getResources().getString(R.string.receipt, "23",
                        "Mon Sep 23 15:25:21 2023", this.receiptFragment.settings.getRealUsername(), "20%",
                        this.receiptFragment.getResources().getString(R.string.credit_card), "17.50", "0.00"));
            }
        } else {
            this.receiptFragment.receiptText.setText(this.receiptFragment.getResources().getString(R.string.receipt,
                    "23",
                    "Mon Sep 23 15:25:21 2023",
                    this.payerName,
                    "20%",
                    this.receiptFragment.getResources().getString(R.string.credit_card),
                    "17.50",
                    "0.00"));
        }
    }
}
