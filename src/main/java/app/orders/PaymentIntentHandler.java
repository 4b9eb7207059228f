/*
 * Second stage of a terminal payment: receives the result of collectPaymentMethod and either
 * confirms the intent or reports failure. kind picks the owner. 0 reaches the PaymentFragment
 * through a CollectPaymentCallback. Any other value reaches a CartFragment through a
 * ConnectionCallback, whose terminalHolder pair holds the fragment and the item map. callback must
 * match kind, since each branch casts it.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.HashMap;

public final class PaymentIntentHandler implements PaymentIntentCallback {

    // 0: payment screen, otherwise: cart screen
    public final int kind;
    public final PaymentIntentCallback callback;
    public final CollectPaymentIntentConfiguration configuration;
    public final PaymentIntent intent;

    public PaymentIntentHandler(final PaymentIntentCallback callback, final CollectPaymentIntentConfiguration configuration, final PaymentIntent intent, final int kind) {
        this.kind = kind;
        this.callback = callback;
        this.configuration = configuration;
        this.intent = intent;
    }

    @Override
    public void onFailure(final TerminalException e) {
        switch (kind) {
            case 0: {
                CollectPaymentCallback collectCallback = (CollectPaymentCallback) callback;
                PaymentFragment fragment = collectCallback.parent.owner;
                // Reports the intent stored at construction together with the error message and
                // label.
                PaymentFragment.postPaymentResult(fragment, fragment.getString(R.string.payment_collection_failed), intent, collectCallback.label);
                return;
            }
            default: {
                ConnectionCallback cartCallback = (ConnectionCallback) callback;
                CartFragment fragment = (CartFragment) cartCallback.terminalHolder.first;
                String message = fragment.getString(R.string.payment_collection_failed);
                String label = cartCallback.reference;
                // The pair's second element is the cart item map, passed back along with the
                // error.
                HashMap items = (HashMap) cartCallback.terminalHolder.second;
                CartFragment.showPaymentError(fragment, message, intent, label, items);
                return;
            }
        }
    }

    @Override
    public void onSuccess(final PaymentIntent pi) {
        switch (kind) {
            case 0: {
                ((CollectPaymentCallback) callback).parent.owner.stripeTerminal.confirmPaymentIntent(pi, new CollectCallback(this, 1));
                return;
            }
            default: {
                ((CartFragment) ((ConnectionCallback) callback).terminalHolder.first).terminal.confirmPaymentIntent(pi, new CollectCallback(this, 5));
                return;
            }
        }
    }
}
