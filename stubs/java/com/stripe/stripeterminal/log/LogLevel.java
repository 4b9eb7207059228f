// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.log;

/** How much the terminal logs: NONE logs nothing, VERBOSE logs each step to Logcat. */
public enum LogLevel {
    NONE,
    VERBOSE
}
