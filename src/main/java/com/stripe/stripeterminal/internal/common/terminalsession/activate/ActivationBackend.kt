package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.terminal.api.ActivateReaderResponse

/**
 * Abstraction that is responsible for performing the activation of the reader.
 */
internal interface ActivationBackend {
    /**
     * Returns the raw response; persisting and notifying is left to the caller.
     */
    fun activateReader(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse
}
