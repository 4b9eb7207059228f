/*
 * Moves a card payment from intent creation to payment collection on the terminal. On success it
 * asks the cart fragment's terminal to collect a payment method with `updatePaymentIntent` set.
 * The handler it passes in receives this callback, so later steps can reach the cart fragment and
 * order reference through it. On failure it shows a connection error with the item extras.
 * `terminalHolder.first` must be the `CartFragment` and `terminalHolder.second` the extras map.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.HashMap;

import app.tasks.BackgroundTask;

/**
 * Once the payment intent is ready, starts collecting the payment method on the terminal.
 */
public final class ConnectionCallback implements PaymentIntentCallback {
    public final BackgroundTask terminalHolder;
    public final String reference;

    public ConnectionCallback(BackgroundTask terminalHolder, String reference) {
        this.terminalHolder = terminalHolder;
        this.reference = reference;
    }

    @Override
    public final void onSuccess(PaymentIntent intent) {
        CollectPaymentIntentConfiguration configuration = new CollectPaymentIntentConfiguration
                .Builder()
                .updatePaymentIntent(true)
                .build();

        CartFragment fragment = (CartFragment) terminalHolder.first;
        // Mode 1 and this object go into the handler; `PaymentStepCallback2` later casts the
        // handler's `callback` back to `ConnectionCallback` to recover `terminalHolder` and
        // `reference`.
        PaymentIntentHandler callback = new PaymentIntentHandler(this, configuration, intent, 1);

        fragment.terminal.collectPaymentMethod(intent, callback, configuration);
    }

    @Override
    public final void onFailure(TerminalException e) {
        CartFragment fragment = (CartFragment) terminalHolder.first;
        HashMap<String, HashMap<Integer, Integer>> itemExtras = (HashMap<String, HashMap<Integer, Integer>>) terminalHolder.second;
        CartFragment.showPaymentError(fragment, fragment.getString(R.string.connection_failed), null, reference, itemExtras);
    }

}
