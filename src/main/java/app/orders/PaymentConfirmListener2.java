/*
 * Continues a card payment after the user confirms a dialog. When a Stripe Terminal PaymentIntent
 * is present, it asks the CartFragment's terminal to collect a payment method and hands the result
 * to ReceiptFlowCallback along with the items and the reference. Without one, it simulates a tap
 * on the pay button so the cart's own pay flow starts again.
 */
package app.orders;

import android.content.DialogInterface;

import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;

import java.util.HashMap;

public final class PaymentConfirmListener2 implements DialogInterface.OnClickListener {
    public final PosTask owner;
    public final PaymentIntent paymentIntent;
    public final String reference;
    public final HashMap items;

    public PaymentConfirmListener2(PosTask posTask, PaymentIntent paymentIntent, String str, HashMap hashMap) {
        this.owner = posTask;
        this.paymentIntent = paymentIntent;
        this.reference = str;
        this.items = hashMap;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        CartFragment cartFragment = (CartFragment) this.owner.target;

        dialogInterface.dismiss();
        PaymentIntent paymentIntent = this.paymentIntent;
        if (paymentIntent != null) {
            // The same configuration object goes both to collectPaymentMethod and to the callback,
            // so both see updatePaymentIntent set.
            CollectPaymentIntentConfiguration collectPaymentIntentConfiguration = new CollectPaymentIntentConfiguration.Builder().updatePaymentIntent(true).build();

            cartFragment.terminal.collectPaymentMethod(paymentIntent, new ReceiptFlowCallback(cartFragment, this.items, this.reference, collectPaymentIntentConfiguration, paymentIntent), collectPaymentIntentConfiguration);
            return;
        }

        cartFragment.payButton.performClick();
    }
}
