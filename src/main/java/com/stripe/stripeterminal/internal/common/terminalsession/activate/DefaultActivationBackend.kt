/*
 * Implements activation by handing the reader and connection configuration to the resource
 * repository, with an ActivateReaderCallback wrapped around the adapter, and returns the
 * repository's response unchanged.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.resourcerepository.ResourceRepository
import com.stripe.terminal.api.ActivateReaderResponse

internal class DefaultActivationBackend(
    private val resourceRepository: ResourceRepository,
    private val adapter: Adapter
) : ActivationBackend {
    override fun activateReader(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse {
        // A new callback is built on every call, so no callback state carries over between
        // activations.
        return resourceRepository.activateReader(
            reader = reader,
            configuration = connectionConfiguration,
            callback = ActivateReaderCallback(adapter)
        )
    }
}
