/*
 * Activates a reader through the activation backend, then passes the response to the activation
 * listener, the transaction repository, the reader object, offline setup and the adapter, in that
 * order, and ends by logging the ids. activateReaderAndProcessActivation is just activateReader
 * followed by processActivateReaderResponse. Callers that already hold a response can run only the
 * processing step. Every path returns the same response object it received.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.offlinemode.OfflineReaderSetup
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import com.stripe.stripeterminal.internal.common.resourcerepository.ReaderActivationListener
import com.stripe.terminal.api.ActivateReaderResponse
import com.stripe.transaction.TransactionRepository

/**
 * Default implementation of [TerminalSessionReaderActivator] which delegates one-off activation to
 * another layer for backend access. The response of activation
 * [ActivateReaderResponse] is processed with the persistence storage being updated and the
 * dependent parts of the SDK notified.
 */
internal class DefaultTerminalSessionReaderActivator(
    private val activationBackend: ActivationBackend,
    private val readerActivationListener: ReaderActivationListener,
    private val transactionRepository: TransactionRepository,
    private val offlineReaderSetup: OfflineReaderSetup,
    private val adapter: Adapter,
    loggerFactory: LoggerFactory
) : TerminalSessionReaderActivator {
    /**
     * The logger is tagged with the interface class, not this implementation.
     */
    private val logger = loggerFactory.create(TerminalSessionReaderActivator::class)

    override fun activateReader(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse {
        // Returns the backend's raw response with no side effects. No listener, repository or
        // adapter is told.
        return activationBackend.activateReader(reader, connectionConfiguration)
    }

    override fun activateReaderAndProcessActivation(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration
    ): ActivateReaderResponse {
        val response = activateReader(reader, connectionConfiguration)
        return processActivateReaderResponse(reader, connectionConfiguration, response)
    }

    override fun processActivateReaderResponse(
        reader: Reader,
        connectionConfiguration: ConnectionConfiguration,
        response: ActivateReaderResponse
    ): ActivateReaderResponse {
        readerActivationListener.onReaderActivated(
            connectionConfiguration = connectionConfiguration,
            reader = reader,
            activateReaderResponse = response
        )
        // accountId can be null, as the offline check below shows, and is passed on as it is.
        transactionRepository.setAccountId(response.accountId)
        // Updates the reader object in place with the id, the converted location (null when the
        // response has none) and the canonical version.
        reader.activate(
            readerId = response.readerId,
            location = response.location?.let { apiLocationPb -> ProtoConverter.toSdkLocation(apiLocationPb) },
            canonicalReaderVersion = response.canonicalReaderVersion
        )

        // Offline setup runs only with a non-blank RPC session token and a non-null account id.
        // For example, a whitespace-only token skips it even when accountId is set.
        if (response.sdkRpcSessionToken?.isNotBlank() == true) {
            response.accountId?.let { accountId ->
                offlineReaderSetup.onReaderActivated(accountId, reader, connectionConfiguration)
            }
        }

        // The adapter is notified after reader.activate, so it sees the updated reader.
        adapter.onReaderActivated(
            reader = reader,
            activateReaderResponse = response
        )

        // reader.id is read here after activate has updated the reader.
        logger.i(
            null,
            "reader_id" to reader.id,
            "account_id" to response.accountId
        )
        return response
    }
}
