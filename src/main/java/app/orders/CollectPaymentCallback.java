/*
 * Receives the result of creating a payment intent on the Stripe terminal. On failure it posts a
 * connection error to the PaymentFragment; on success it starts collecting a payment method
 * through a PaymentIntentHandler, which later confirms the intent.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public final class CollectPaymentCallback implements PaymentIntentCallback {
    public final CheckoutTask parent;
    public final String label;

    public CollectPaymentCallback(CheckoutTask parent, String label) {
        this.parent = parent;
        this.label = label;
    }

    @Override
    public void onFailure(TerminalException e) {
        PaymentFragment outer = this.parent.owner;
        // No intent exists at this stage, so null is passed along with the label given at
        // construction.
        PaymentFragment.postPaymentResult(
                outer,
                outer.getString(R.string.connection_failed),
                null, this.label
        );
    }

    @Override
    public void onSuccess(final PaymentIntent pi) {
        CollectPaymentIntentConfiguration configuration = new CollectPaymentIntentConfiguration.Builder()
                .updatePaymentIntent(true)
                .build();

        // The same configuration goes to both the handler and collectPaymentMethod, so both stages
        // use identical options.
        PaymentIntentHandler pih = new PaymentIntentHandler(
                this, configuration, pi, 0
        );

        parent.owner.stripeTerminal.collectPaymentMethod(
                pi, pih, configuration
        );
    }
}
