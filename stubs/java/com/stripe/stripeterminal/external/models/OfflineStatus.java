// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** State of offline payments; the stand-in takes no payment offline, so none is ever made. */
public final class OfflineStatus {
    private OfflineStatus() {
    }
}
