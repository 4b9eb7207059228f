// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;

/** Outcome of connecting a reader. */
public interface ReaderCallback {
    void onSuccess(Reader reader);

    void onFailure(TerminalException e);
}
