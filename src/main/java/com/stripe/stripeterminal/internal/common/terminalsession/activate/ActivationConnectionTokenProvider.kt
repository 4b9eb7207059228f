package com.stripe.stripeterminal.internal.common.terminalsession.activate

/**
 * Provides connection tokens required for reader activation.
 *
 * - [getToken]: Returns the currently available token.
 *
 * - [getTokenAndRefresh]: Returns a token after asking for it to be refreshed.
 */
interface ActivationConnectionTokenProvider {
    /**
     * Returns the token currently held, with no refresh.
     */
    fun getToken(): String
    /**
     * Asks for a refresh first, then returns the token.
     */
    fun getTokenAndRefresh(): String
}
