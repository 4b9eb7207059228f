// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** The steps of a payment intent: it needs a card, then a confirmation, then it has succeeded. */
public enum PaymentIntentStatus {
    /**
     * The SDK's enum has more states, such as REQUIRES_CAPTURE and CANCELED.
     */
    REQUIRES_PAYMENT_METHOD,
    REQUIRES_CONFIRMATION,
    SUCCEEDED
}
