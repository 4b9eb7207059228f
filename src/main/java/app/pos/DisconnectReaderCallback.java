/*
 * A Stripe Terminal callback for a reader disconnect that only prints success, or failure with the
 * SDK's error message, to standard output.
 */
package app.pos;

import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.models.TerminalException;

public final class DisconnectReaderCallback implements Callback {

    @Override
    public final void onSuccess() {
        System.out.println("Success disconnecting reader!");
    }

    @Override
    public final void onFailure(TerminalException e) {
        System.out.println("Failure disconnecting reader: " + e.getErrorMessage());
    }
}
