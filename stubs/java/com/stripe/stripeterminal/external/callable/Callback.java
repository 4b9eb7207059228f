// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.TerminalException;

/** Outcome of an operation that returns nothing, such as disconnecting a reader. */
public interface Callback {
    void onSuccess();

    void onFailure(TerminalException e);
}
