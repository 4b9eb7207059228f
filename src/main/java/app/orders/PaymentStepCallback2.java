/*
 * Handles the result of a payment-intent step, choosing the reaction by `mode`. Every branch walks
 * the same chain: `owner.handler` is a `PaymentIntentHandler` whose `callback` is the
 * `ConnectionCallback`. That callback's `terminalHolder` holds the `CartFragment` first and the
 * item extras map second. In mode 0, success saves the receipt for the order reference. Any other
 * mode starts payment collection again on the cart's terminal with a new `CollectCallback` in mode
 * 4. Failure shows the same processing error in every mode.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.HashMap;

public final class PaymentStepCallback2 implements PaymentIntentCallback {
    public final CollectCallback owner;
    /**
     * The intent captured at construction; it, not the one delivered to `onSuccess`, is reused for
     * re-collection and error reporting.
     */
    public final PaymentIntent paymentIntent;
    /**
     * 0 selects the saving branch; any other value selects re-collection.
     */
    public final int mode;

    public PaymentStepCallback2(CollectCallback owner, PaymentIntent paymentIntent, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.paymentIntent = paymentIntent;
    }

    @Override
    public final void onSuccess(PaymentIntent intent) {
        switch (mode) {
            case 0:
            {
                CollectCallback owner = this.owner;
                // The casts assume the handler and its callback are exactly these types; any other
                // wiring throws `ClassCastException`.
                ConnectionCallback connectionCallback = (ConnectionCallback) ((PaymentIntentHandler) owner.handler).callback;
                CartFragment fragment = (CartFragment) connectionCallback.terminalHolder.first;
                // The receipt is saved with the fixed arguments 1 and 0.0, the extras map and the
                // connection's reference.
                CartFragment.saveReceipt(fragment, 1, 0.0, (HashMap) connectionCallback.terminalHolder.second, connectionCallback.reference);
                return;
            }
            default:
            {
                PaymentIntentHandler handler = (PaymentIntentHandler) this.owner.handler;
                Terminal terminal = ((CartFragment) ((ConnectionCallback) handler.callback).terminalHolder.first).terminal;

                CollectCallback confirmCallback = new CollectCallback(this, 4);
                // Re-collection reuses the configuration the handler was built with, keeping
                // `updatePaymentIntent` as first set.
                CollectPaymentIntentConfiguration configuration = handler.configuration;

                // Collection runs again on the stored intent, and its result goes to the new
                // callback in mode 4.
                terminal.collectPaymentMethod(paymentIntent, confirmCallback, configuration);
                return;
            }
        }
    }

    @Override
    public final void onFailure(TerminalException e) {
        switch (mode) {
            case 0:
            {
                CollectCallback owner = this.owner;
                ConnectionCallback connectionCallback = (ConnectionCallback) ((PaymentIntentHandler) owner.handler).callback;
                CartFragment fragment = (CartFragment) connectionCallback.terminalHolder.first;
                // The stored intent is passed along with the error, together with the reference
                // and extras, so the cart can report or retry that payment.
                CartFragment.showPaymentError(fragment, fragment.getString(R.string.payment_processing_failed), paymentIntent, connectionCallback.reference, (HashMap) connectionCallback.terminalHolder.second);
                return;
            }
            default:
            {
                CollectCallback owner = this.owner;
                ConnectionCallback connectionCallback = (ConnectionCallback) ((PaymentIntentHandler) owner.handler).callback;
                CartFragment fragment = (CartFragment) connectionCallback.terminalHolder.first;
                CartFragment.showPaymentError(fragment, fragment.getString(R.string.payment_processing_failed), paymentIntent, connectionCallback.reference, (HashMap) connectionCallback.terminalHolder.second);
                return;
            }
        }
    }
}
