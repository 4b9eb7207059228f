// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

import java.io.Serializable;

/**
 * A payment of an amount (in cents) that the backend created; the terminal moves it through
 * {@link PaymentIntentStatus}.
 */
public final class PaymentIntent implements Serializable {
    private final String id;
    private final long amount;
    private volatile PaymentIntentStatus status;

    public PaymentIntent(String id, long amount, PaymentIntentStatus status) {
        this.id = id;
        this.amount = amount;
        this.status = status;
    }

    /**
     * This stub has no getters for the id or the amount, unlike the SDK's PaymentIntent, which
     * exposes both.
     */
    public PaymentIntentStatus getStatus() {
        return status;
    }

    /** Set by the terminal as the payment goes on. */
    public void setStatus(PaymentIntentStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PaymentIntent(" + id + ", " + amount + ", " + status + ")";
    }
}
