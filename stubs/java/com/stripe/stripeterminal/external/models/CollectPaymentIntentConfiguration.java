// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** Options of collecting a card; updatePaymentIntent attaches the card to the intent at once. */
public final class CollectPaymentIntentConfiguration {
    private final boolean updatePaymentIntent;

    private CollectPaymentIntentConfiguration(boolean updatePaymentIntent) {
        this.updatePaymentIntent = updatePaymentIntent;
    }

    public static final class Builder {
        private boolean updatePaymentIntent;

        public Builder updatePaymentIntent(boolean updatePaymentIntent) {
            this.updatePaymentIntent = updatePaymentIntent;
            return this;
        }

        public CollectPaymentIntentConfiguration build() {
            return new CollectPaymentIntentConfiguration(updatePaymentIntent);
        }
    }
}
