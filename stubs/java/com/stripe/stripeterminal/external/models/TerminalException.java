// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** Why a terminal operation failed; carries the payment intent it failed on, if any. */
public class TerminalException extends Exception {
    /**
     * This stub carries no error code, unlike the SDK's TerminalException, which also holds a
     * TerminalErrorCode.
     */
    private final String errorMessage;
    private final PaymentIntent paymentIntent;

    public TerminalException(String errorMessage, Throwable cause, PaymentIntent paymentIntent) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
        this.paymentIntent = paymentIntent;
    }

    public TerminalException(String errorMessage) {
        this(errorMessage, null, null);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PaymentIntent getPaymentIntent() {
        return paymentIntent;
    }
}
