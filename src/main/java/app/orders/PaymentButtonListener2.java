/*
 * Handles the payment screen's buttons, with buttonIndex choosing the action: adding a button's
 * labelled amount to the cash field, paying cash, paying by card, opening the VAT ID dialog,
 * toggling the discount, and by default dividing the bill. Every action reads and writes the
 * public fields of the PaymentFragment the listener was built with. The cash and card paths first
 * call PaymentFragment.totalsMatch and open an OrderFailedFragment for orderId when it returns
 * false. Otherwise they finish through PaymentFragment.startPaymentThread, or through a
 * CheckoutTask thread when a card reader is connected.
 */
package app.orders;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.Reader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import app.actions.DialogClickListener;
import app.pos.HomeFragment;
import app.pos.StripeSettings;

public final class PaymentButtonListener2 implements View.OnClickListener {
    public final int buttonIndex;
    public final PaymentFragment paymentFragment;

    public PaymentButtonListener2(PaymentFragment fragment, int index) {
        this.buttonIndex = index;
        this.paymentFragment = fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (buttonIndex) {
            case 0:
                // Adds the amount of the pressed button to the cash received
                PaymentFragment localFragment = paymentFragment;
                double currentAmount;
                try {
                    // Empty or unparseable cash text counts as 0.00.
                    currentAmount = Double.parseDouble(localFragment.cashReceivedInput.getText().toString());
                } catch (Exception e) {
                    currentAmount = 0.00;
                }
                // v must be the Button this listener is attached to, because its label is the
                // amount that gets added.
                String buttonLabel = ((Button) v).getText().toString();
                double amountToAdd;
                // Only $ and € signs are stripped; any other label must parse as a plain number.
                if (buttonLabel.contains("$")) {
                    amountToAdd = Double.parseDouble(buttonLabel.replace("$", ""));
                } else if (buttonLabel.contains("\u20AC")) {
                    amountToAdd = Double.parseDouble((buttonLabel.replace("\u20AC", "")));
                } else {
                    amountToAdd = Double.parseDouble((buttonLabel));
                }
                double total = currentAmount + amountToAdd;
                NumberFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                String formattedTotal;
                // Whole totals above 99 drop the decimals and others keep two: cash "12.50" plus a
                // "$5" button gives "17.50", while "95" plus "10" gives 105.0 and so "105".
                // Locale.UK keeps the decimal separator a dot whatever the device locale.
                if (total > 99.0 && total == (int) total) {
                    formattedTotal = String.valueOf((int) total);
                } else {
                    formattedTotal = formatter.format(total);
                }
                localFragment.cashReceivedInput.setText(formattedTotal);
                break;
            case 1:
                // Cash payment
                PaymentFragment localFragment2 = paymentFragment;
                // Empty or non-numeric cash input, and cash below totalAmount, each only show a
                // toast and leave the screen as it is.
                if (localFragment2.cashReceivedInput.getText().toString().equals("") || !isNumber(localFragment2.cashReceivedInput.getText().toString())) {
                    Toast.makeText(localFragment2.getActivity(), localFragment2.getString(R.string.input_valid), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(localFragment2.cashReceivedInput.getText().toString()) < Double.parseDouble(localFragment2.totalAmount)) {
                    Toast.makeText(localFragment2.getActivity(), localFragment2.getString(R.string.cash_amount_error), Toast.LENGTH_SHORT).show();
                } else {
                    boolean orderSaved = PaymentFragment.totalsMatch(localFragment2);
                    if (orderSaved) {
                        // Cash passes 0 as the second argument, where both card paths pass 1.
                        PaymentFragment.startPaymentThread(localFragment2, 0, null);
                    } else {
                        HomeFragment.showMainFragment(new OrderFailedFragment(localFragment2.orderId), localFragment2.getActivity());
                    }
                }
                break;
            case 2:
                // Card payment
                PaymentFragment localFragment3 = paymentFragment;
                boolean orderSaved3 = PaymentFragment.totalsMatch(localFragment3);
                if (orderSaved3) {
                    // Without an initialized and enabled terminal the payment is finished directly
                    if (!Terminal.isInitialized() || StripeSettings.getInstance().disabled) {
                        PaymentFragment.startPaymentThread(localFragment3, 1, null);
                    } else {
                        try {
                            // connectTerminal runs before the status check below. If the reader is
                            // not CONNECTED or none is attached, the payment finishes the same way
                            // as it does without a terminal.
                            localFragment3.connectTerminal();
                            localFragment3.stripeTerminal = Terminal.getInstance();
                            Reader reader = localFragment3.stripeTerminal.getConnectedReader();

                            if (localFragment3.stripeTerminal.getConnectionStatus() != ConnectionStatus.CONNECTED || reader == null) {
                                PaymentFragment.startPaymentThread(localFragment3, 1, null);
                            } else {
                                // With a connected reader the checkout runs on its own thread, so
                                // this click handler returns at once.
                                Runnable checkoutNetworkAction = new CheckoutTask(localFragment3, 1);
                                Thread checkoutNetworkThread = new Thread(checkoutNetworkAction);
                                checkoutNetworkThread.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    HomeFragment.showMainFragment(new OrderFailedFragment(localFragment3.orderId), localFragment3.getActivity());
                }
                break;
            case 3:
                PaymentFragment.showVatIdDialog(paymentFragment, new DialogClickListener(this, 4));
                break;
            case 4:
                PaymentFragment fragment = paymentFragment;
                // Only when the label reads "add discount" does this open the discount screen. In
                // every case the code after this check removes the discount, restores
                // totalAmount from displayAmount and clears discountPercent.
                if (fragment.addDiscountButton.getText().toString().equals(fragment.getString(R.string.add_discount))) {
                    // The six values move into DiscountFragment under other names: cartTotals to
                    // nameMap, cartQuantities to priceMap, totalAmount to userName,
                    // discountPercent to discountValue, orderId to sessionId and orderDate to
                    // deviceId.
                    HashMap categoryItems = fragment.cartTotals;
                    HashMap itemQuantities = fragment.cartQuantities;
                    String totalText = fragment.totalAmount;
                    int tableNumber = fragment.discountPercent;
                    String customerName = fragment.orderId;
                    String customerNote = fragment.orderDate;
                    DiscountFragment discountFragment = new DiscountFragment();
                    discountFragment.nameMap = categoryItems;
                    discountFragment.priceMap = itemQuantities;
                    discountFragment.userName = totalText;
                    discountFragment.discountValue = tableNumber;
                    discountFragment.sessionId = customerName;
                    discountFragment.deviceId = customerNote;

                    HomeFragment.showMainFragment(discountFragment, fragment.getActivity());
                }
                fragment.addDiscountButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                fragment.discountText.setVisibility(View.GONE);
                fragment.addDiscountButton.setText(fragment.getString(R.string.add_discount));
                fragment.totalAmount = fragment.displayAmount;
                fragment.discountPercent = 0;
                fragment.quantityText.setText(fragment.totalAmount);
                fragment.cashReceivedInput.setText(fragment.totalAmount);
                break;
            // Any buttonIndex other than 0 to 4 divides the bill. DivideBillFragment's back
            // handling later copies these same six values back into a new PaymentFragment.
            default:
                // Divide the bill
                PaymentFragment localFragment5 = paymentFragment;
                HashMap categoryItems5 = localFragment5.cartTotals;
                HashMap itemQuantities5 = localFragment5.cartQuantities;
                String totalText5 = localFragment5.totalAmount;
                int tableNumber5 = localFragment5.discountPercent;
                String customerName5 = localFragment5.orderId;
                String customerNote5 = localFragment5.orderDate;
                DivideBillFragment divideBillFragment = new DivideBillFragment();
                divideBillFragment.categoryItems = categoryItems5;
                divideBillFragment.itemQuantities = itemQuantities5;
                divideBillFragment.totalText = totalText5;
                divideBillFragment.tableNumber = tableNumber5;
                divideBillFragment.customerName = customerName5;
                divideBillFragment.customerNote = customerNote5;
                HomeFragment.showMainFragment(divideBillFragment, localFragment5.getActivity());
        }
    }

    /**
     * Returns true for any text Double.parseDouble accepts, which includes forms such as "1e3".
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
