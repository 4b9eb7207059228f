/*
 * Handles the confirm button of a payment dialog: it dismisses the dialog and, when a
 * PaymentIntent is present, asks the owning PaymentFragment's Stripe Terminal to collect a payment
 * method, reporting to a PaymentCollectCallback. Without an intent it falls back to a programmatic
 * tap on payCardButton.
 */
package app.orders;

import android.content.DialogInterface;

import app.actions.PaymentHolder;

import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;

public final class PaymentConfirmListener implements DialogInterface.OnClickListener {
    public final PaymentHolder holder;
    public final PaymentIntent paymentIntent;
    public final String reference;

    public PaymentConfirmListener(PaymentHolder paymentHolder, PaymentIntent paymentIntent, String reference) {
        this.holder = paymentHolder;
        this.paymentIntent = paymentIntent;
        this.reference = reference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // holder.owner must be a PaymentFragment, otherwise this cast throws.
        PaymentFragment checkoutActivity = (PaymentFragment) this.holder.owner;
        dialogInterface.dismiss();
        PaymentIntent paymentIntent = this.paymentIntent;
        if (paymentIntent != null) {
            // The same configuration object goes to both the collect call and the callback.
            CollectPaymentIntentConfiguration configuration = new CollectPaymentIntentConfiguration.Builder().updatePaymentIntent(true).build();
            checkoutActivity.stripeTerminal.collectPaymentMethod(paymentIntent, new PaymentCollectCallback(checkoutActivity, this.reference, configuration, paymentIntent), configuration);
        } else {
            checkoutActivity.payCardButton.performClick();
        }
    }
}
