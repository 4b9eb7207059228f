/*
 * Handles the positive button of the split-payment amount dialog. It checks the entered amount
 * against the value in cashInput and stores the difference as the tip. Then it either starts a
 * background task or shows the order-completed screen, depending on the flag given by
 * PaymentButtonListener. Invalid input reopens the same dialog with this same listener.
 */
package app.orders;

import android.content.DialogInterface;
import android.widget.Toast;

import app.actions.TaskRunnable;

import com.talbeza.cafePOS.R;

public final class CashConfirmListener implements DialogInterface.OnClickListener {
    public final PaymentButtonListener owner;
    public final boolean successful;
    public CashConfirmListener(PaymentButtonListener outer, boolean successful) {
        this.owner = outer;
        this.successful = successful;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplitPaymentFragment outer = this.owner.fragment;
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing.
        if (which == -1) {
            try {
                // An empty amount, or one below cashInput, counts as an error. An empty or
                // non-numeric cashInput makes parseDouble throw, which ends in the catch block
                // with the same toast and dialog.
                if (outer.amountInput.getText().toString().isEmpty() || Double.parseDouble(outer.amountInput.getText().toString()) < Double.parseDouble(outer.cashInput.getText().toString())) {
                    Toast.makeText(outer.getContext(), outer.getString(R.string.cash_amount_error), Toast.LENGTH_SHORT).show();
                    SplitPaymentFragment.showAmountDialog(
                            outer, this);
                    dialog.cancel();
                } else {
                    // For an amount of 20 and a cashInput of 15, tipAmount becomes 5 and
                    // cardAmount becomes 15.
                    outer.tipAmount = Double.parseDouble(outer.amountInput.getText().toString()) - Double.parseDouble(outer.cashInput.getText().toString());
                    outer.cardAmount = Double.parseDouble(outer.cashInput.getText().toString());
                    // card already paid: finish in a background task
                    if (this.successful) {
                        Runnable payTask = new TaskRunnable(outer, 26);
                        new Thread(payTask).start();
                    } else {
                        OrderCompletedFragment orderCompleted = new OrderCompletedFragment(outer.orderId, outer.orderType, outer.totalAmount, outer.customerId, outer.tipAmount, 1, this.successful, outer.cardAmount, true);
                        SubFragmentHost.showFragmentInFrame(orderCompleted, outer.getActivity());
                    }
                }
            } catch (Exception e) {
                Toast.makeText(outer.getContext(), outer.getString(R.string.cash_amount_error), Toast.LENGTH_SHORT).show();
                SplitPaymentFragment.showAmountDialog(
                        outer, this);
                dialog.cancel();
            }
        }
    }
}
