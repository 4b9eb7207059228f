package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.terminal.api.ActivateReaderResponse

/**
 * Responsible for activating the reader, processing the result, and making changes in relevant
 * repositories visible to other parts of the SDK.
 */
internal interface TerminalSessionReaderActivator {
    /**
     * Perform the call to activate the reader.
     */
    fun activateReader(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse

    /**
     * Perform the service call to activate the reader. Persist resultant activation data
     * and notify processes within the SDK that depend on it's results (transaction repository, offline mode, adapter).
     */
    fun activateReaderAndProcessActivation(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse

    /**
     * Process the activate reader response from the backend. Persist resultant activation data
     * and notify processes within the SDK that depend on it's results (transaction repository, offline mode, adapter).
     */
    fun processActivateReaderResponse(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration,
        response: ActivateReaderResponse
    ): ActivateReaderResponse
}
