// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.OfflineStatus;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

/** Told of offline payments; the stand-in takes no payment offline, so it never calls these. */
public interface OfflineListener {
    void onOfflineStatusChange(OfflineStatus offlineStatus);

    void onForwardingFailure(TerminalException e);

    void onPaymentIntentForwarded(PaymentIntent paymentIntent, TerminalException e);
}
