/*
 * Handles a confirmation dialog about one article by calling into the paymentFragment of
 * ArticleSelectionListener. A flag of "1" or "true" marks a weighted article; mode 0 then adds the
 * article to the ticket directly, while any other mode first opens another dialog: a weight picker
 * for weighted articles and a note dialog for the rest.
 */
package app.orders;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ArticleSelectionListener owner;
    public final String flagValue;
    public final String itemName;
    public final Double amount;

    public ConfirmDialogListener(ArticleSelectionListener owner, String flagValue, String itemName, Double amount, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flagValue = flagValue;
        this.itemName = itemName;
        this.amount = amount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Negative and neutral buttons do nothing in either mode.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the exact strings "1" and "true" count as set; "TRUE" or "yes" take the
                    // unweighted path, and a null flag throws.
                    if (!this.flagValue.equals("1") && !this.flagValue.equals("true")) {
                        this.owner.paymentFragment.addToTicket(this.itemName, this.amount, 1);
                    } else {
                        this.owner.paymentFragment.addWeightedArticle(this.itemName, this.amount);
                    }
                }
                break;
            default:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (!this.flagValue.equals("1") && !this.flagValue.equals("true")) {
                        OrderFragment.showNoteDialog(this.owner.paymentFragment, this.itemName, this.amount);
                    } else {
                        OrderFragment.showWeightPickerDialog(this.owner.paymentFragment, this.itemName, this.amount);
                    }
                }
        }
    }
}
