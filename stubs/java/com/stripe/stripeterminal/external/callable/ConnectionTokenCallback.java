// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ConnectionTokenException;

/** Hands the terminal the connection token that the app's backend issued, or why there is none. */
public interface ConnectionTokenCallback {
    void onSuccess(String token);

    void onFailure(ConnectionTokenException e);
}
