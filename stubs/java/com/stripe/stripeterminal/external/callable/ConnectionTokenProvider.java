// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.callable;

/** The app's source of connection tokens; the terminal asks it whenever it holds no token. */
public interface ConnectionTokenProvider {
    void fetchConnectionToken(ConnectionTokenCallback callback);
}
