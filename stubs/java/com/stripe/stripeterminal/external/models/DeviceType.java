// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** Kind of reader: this phone's own contactless reader, or a simulated Bluetooth or USB reader. */
public enum DeviceType {
    /**
     * The SDK's enum lists many more kinds of reader.
     */
    TAP_TO_PAY_DEVICE,
    STRIPE_M2,
    CHIPPER_2X
}
