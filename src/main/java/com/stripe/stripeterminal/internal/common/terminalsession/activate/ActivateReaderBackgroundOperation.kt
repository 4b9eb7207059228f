/*
 * Runs reader activation in the background and turns the activator's result into one follow-up:
 * cancel, failure handling, success, or queuing a regular activation operation. Cancel and failure
 * both reset the repository's in-progress operation to the null operation. Failure also forces a
 * reader disconnect.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.activate

import com.stripe.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.terminalsession.InternalOperation
import com.stripe.stripeterminal.internal.common.terminalsession.ReaderSession
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExecutor
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository

internal class ActivateReaderBackgroundOperation(
    override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    override val repository: TerminalSessionRepository,
    private val reader: Reader,
    private val config: ConnectionConfiguration,
    private val backgroundReaderActivator: BackgroundReaderActivator,
    private val terminalOperationExecutor: TerminalOperationExecutor,
    private val factory: ActivateReaderOperationFactory,
    private val readerSession: ReaderSession
) : InternalOperation(logger, repository) {

    /**
     * Only clears the in-progress slot. Unlike onFailure, it leaves the reader session connected.
     */
    override fun cancel() {
        logger.d("on cancel activate reader operation")
        repository.operationInProgress = repository.nullOperation()
    }

    override fun onFailure(e: TerminalException) {
        repository.operationInProgress = repository.nullOperation()
        // A failed activation ends the reader connection with reason UNKNOWN, after the
        // in-progress slot has already been cleared.
        readerSession.emergencyDisconnectReader(DisconnectReason.UNKNOWN)
        logger.w(e, "ActivateReaderBackgroundOperation failed.")
    }

    override fun run() {
        // The base class run executes before activation starts.
        super.run()
        // The result type alone decides what happens next. This method makes no retry of its own.
        when (val result = backgroundReaderActivator.activateInBackground(reader = reader, config = config)) {
            is BackgroundActivationResult.ActivationCanceled -> {
                cancel()
            }

            is BackgroundActivationResult.ActivationFailed -> {
                onFailure(result.exception)
            }

            is BackgroundActivationResult.ActivationCompleted -> {
                // Completion goes through the base class success path. No repository reset is done
                // in this branch.
                onSuccess()
            }

            is BackgroundActivationResult.CannotBeAttempted -> {
                // When background activation cannot be attempted, the same reader and config go to
                // a new regular activation operation on the executor queue, so activation still
                // happens later instead of being dropped. This branch does not reset the
                // in-progress slot.
                terminalOperationExecutor.enqueueOperation(
                    factory.createActivateReaderOp(
                        reader = reader,
                        config = config
                    )
                )
            }
        }
    }
}
