/*
 * A Stripe Terminal OfflineListener whose three callbacks do nothing. TerminalManager hands it to
 * Terminal.init, so offline status changes, forwarding failures and forwarded payment intents are
 * ignored.
 */
package app.pos;

import com.stripe.stripeterminal.external.callable.OfflineListener;
import com.stripe.stripeterminal.external.models.OfflineStatus;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public final class NoOpOfflineListener implements OfflineListener {
    @Override
    public final void onOfflineStatusChange(OfflineStatus offlineStatus) {
    }

    @Override
    public final void onForwardingFailure(TerminalException terminalException) {
    }

    @Override
    public final void onPaymentIntentForwarded(PaymentIntent paymentIntent, TerminalException terminalException) {
    }
}
