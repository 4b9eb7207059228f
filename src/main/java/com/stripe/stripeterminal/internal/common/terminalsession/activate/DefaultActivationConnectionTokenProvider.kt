/*
 * Forwards both token calls straight to the connection token repository, adding no caching or
 * refresh logic of its own.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.internal.common.tokenrepositories.ConnectionTokenRepository

internal class DefaultActivationConnectionTokenProvider(
    private val repository: ConnectionTokenRepository
) : ActivationConnectionTokenProvider {
    override fun getToken(): String {
        return repository.getToken()
    }

    override fun getTokenAndRefresh(): String {
        return repository.getTokenAndRefresh()
    }
}
