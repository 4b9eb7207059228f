/*
 * Handles the two payment buttons of SplitPaymentFragment: kind 0 reads cashInput, and any other
 * kind reads cardInput. Both store the amount in the fragment's cardAmount, reject zero or
 * negative values, and clear the tab listeners so tab selection no longer swaps screens. The cash
 * path then opens the amount dialog with a CashConfirmListener. The card path either starts a
 * background task or shows the order-completed screen directly.
 */
package app.orders;

import android.view.View;
import android.widget.Toast;

import app.actions.TaskRunnable;

import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.R;

public final class PaymentButtonListener implements View.OnClickListener {

    public final int kind;
    public final SplitPaymentFragment fragment;
    public final TabLayout tabs;
    public PaymentButtonListener(SplitPaymentFragment outer, TabLayout tabs, int kind) {
        this.kind = kind;
        this.fragment = outer;
        this.tabs = tabs;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                try {
                    // True when cardButton already shows the successful-payment text; this flag is
                    // handed to CashConfirmListener.
                    boolean cashIsSuccessful = this.fragment.cardButton.getText().toString().equals(this.fragment.getString(R.string.successful_payment));
                    this.fragment.cardAmount = Double.parseDouble(this.fragment.cashInput.getText().toString());
                    // Non-numeric input throws in parseDouble and is only logged. Zero or less
                    // shows an error and returns before the tab listeners are cleared.
                    if (this.fragment.cardAmount <= 0d) {
                        Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tabs.clearOnTabSelectedListeners();
                    SplitPaymentFragment.showAmountDialog(
                            this.fragment, new CashConfirmListener(this, cashIsSuccessful)
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            default: {
                try {
                    boolean cardIsSuccessful = this.fragment.cashButton.getText().toString().equals(this.fragment.getString(R.string.successful_payment));
                    this.fragment.cardAmount = Double.parseDouble(this.fragment.cardInput.getText().toString());
                    if (this.fragment.cardAmount <= 0d) {
                        Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tabs.clearOnTabSelectedListeners();
                    if (cardIsSuccessful) {
                        new Thread(new TaskRunnable(this.fragment, 26)).start();
                    } else {
                        // The tip is 0 here and the last argument is false, whereas
                        // CashConfirmListener passes the computed tip and true.
                        OrderCompletedFragment orderCompleted = new OrderCompletedFragment(this.fragment.orderId, this.fragment.orderType, this.fragment.totalAmount, this.fragment.customerId, Double.valueOf(0.0), 2, cardIsSuccessful, this.fragment.cardAmount, false);
                        SubFragmentHost.showFragmentInFrame(orderCompleted, this.fragment.getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
    }

}
