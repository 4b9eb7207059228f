/*
 * Receives the result of collecting a payment method for a PaymentFragment payment. On failure it
 * reports a collection-failed message through PaymentFragment.postPaymentResult. On success it
 * confirms the returned intent with a mode-1 PaymentStepCallback, which keeps this object as its
 * parent to reach the fragment, order label and collect configuration.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public final class PaymentCollectCallback implements PaymentIntentCallback {
    public final PaymentFragment fragment;
    public final String orderLabel;
    public final CollectPaymentIntentConfiguration collectConfig;
    public final PaymentIntent paymentIntent;

    public PaymentCollectCallback(PaymentFragment fragment, String orderLabel, CollectPaymentIntentConfiguration collectConfig, PaymentIntent paymentIntent) {
        this.fragment = fragment;
        this.orderLabel = orderLabel;
        this.collectConfig = collectConfig;
        this.paymentIntent = paymentIntent;
    }

    @Override
    public final void onFailure(TerminalException e) {
        // Reports the intent given at construction, not one taken from the exception.
        PaymentFragment.postPaymentResult(fragment, fragment.getString(R.string.payment_collection_failed), paymentIntent, orderLabel);
    }

    @Override
    public final void onSuccess(PaymentIntent intent) {
        fragment.stripeTerminal.confirmPaymentIntent(intent, new PaymentStepCallback(this, intent, 1));
    }
}
