package com.lorlatec.outcome

import com.talrolio.mpos.sdk.transaction.outcome.AlternateInterface
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome
import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.s.dt.ByteAccumulator
import com.lorlatec.session.OutcomeListener
import com.lorlatec.session.TransactionSession

class OutcomeHandler(
    private val session: TransactionSession,
    private val listener: OutcomeListener
) : UiListener {

    private val dataBuilder = OutcomeDataBuilder(session)

    private fun sendOutcome(outcome: TransactionOutcome) {
        // An outcome is delivered only once the session is no longer active; while it is active
        // every outcome is silently dropped.
        if (!this.session.isActive()) {
            this.listener.onOutcome(outcome)
        }
    }

    override fun tryAgain(tryAgainOutcomeType: TryAgainOutcomeType) {
        sendOutcome(TransactionOutcome(OutcomeType.TRY_AGAIN, tryAgainOutcomeType.outcomeParameters()))
    }

    private fun sendTryAnotherInterface() {
        val type = OutcomeType.TRY_ANOTHER_INTERFACE

        val uiRequest = UiRequest(
            messageIdentifier = UiRequest.MessageIdentifier.PLEASE_INSERT_OR_SWIPE_CARD,
            status = UiRequest.Status.READY_TO_READ
        )

        // Only status TLVs go to discretionary data here; no terminal or card data accompanies a
        // switch to another interface.
        val dataStorageTlvs = ByteAccumulator().addAll(dataBuilder.buildStatusTlvs()).toBytes()

        val outcomeParams = OutcomeParameters(
            uiRequestOnOutcomePresent = uiRequest,
            discretionaryData = dataStorageTlvs,
            outcomeAlternateInterface = AlternateInterface.CONTACT_CHIP_OR_MAG_STRIPE,
            writeDataStorageUpdateOutcome = dataBuilder.writeDataStorageUpdate(),
            dataToSend = dataBuilder.processingData.o()
        )

        sendOutcome(TransactionOutcome(type, outcomeParams))
    }

    // Without terminal transaction qualifiers another interface counts as available
    private fun hasSupportedMode(): Boolean {
        val qualifiers = this.session.processingData.l().a
        // Another interface is refused only when qualifiers exist and neither EMV contact nor
        // magnetic stripe mode is supported.
        if (qualifiers != null && !qualifiers.isEmvCcSupported && !qualifiers.isMsModeSupported) {
            return false
        }
        return true
    }

    override fun sendStatus(
        status: Phase?,
        messageIdentifier: UiRequest.MessageIdentifier?,
        dataStorageTlvs: Boolean
    ) {
        val type = OutcomeType.END_APPLICATION
        val uiRequest = UiRequest(
            messageIdentifier,
            when (status) {
                Phase.NOT_READY -> UiRequest.Status.NOT_READY
                Phase.READY_TO_READ -> UiRequest.Status.READY_TO_READ
                Phase.PROCESSING_ERROR -> UiRequest.Status.PROCESSING_ERROR
                else -> null
            }
        )

        // When dataStorageTlvs is false, only the status TLVs are sent.
        val bytes = (if (dataStorageTlvs) {
            dataBuilder.buildTerminalTlvs()
        } else {
            ByteAccumulator()
        }).addAll(dataBuilder.buildStatusTlvs()).toBytes()

        val outcomeParams = OutcomeParameters(
            uiRequestOnOutcomePresent = uiRequest,
            discretionaryData = bytes,
            dataToSend = if (status != Phase.PROCESSING_ERROR) {
                dataBuilder.processingData.o()
            } else {
                null
            },
            writeDataStorageUpdateOutcome = dataBuilder.writeDataStorageUpdate()
        )

        sendOutcome(TransactionOutcome(type, outcomeParams))
    }

    override fun decideOutcome() {
        // A forced alternate interface skips the offline and online checks entirely.
        if (this.session.processingData.h.c?.forceAlternateInterface == true) {
            tryAnotherInterfaceOrDecline()
            return
        }

        val processingData = session.processingData

        // An offline-only reader can never go online, so it either falls back to another interface
        // or declines.
        if (processingData.k().isReaderOfflineOnly) {
            if (processingData.i().isFallbackAllowed()) {
                tryAnotherInterfaceOrDecline()
            } else {
                declined()
            }
        } else {
            onlineRequest()
        }
    }

    override fun declined() {
        val type = OutcomeType.DECLINED
        val outcomeParams = OutcomeParameters(
            uiRequestOnOutcomePresent = dataBuilder.uiRequest(UiRequest.MessageIdentifier.NOT_AUTHORISED),
            discretionaryData = dataBuilder.buildTerminalTlvs()
                .add(dataBuilder.paymentAccountReference())
                .addAll(dataBuilder.buildStatusTlvs()).toBytes(),
            writeDataStorageUpdateOutcome = dataBuilder.writeDataStorageUpdate(),
            dataToSend = dataBuilder.processingData.o()
        )

        sendOutcome(TransactionOutcome(type, outcomeParams))
    }

    override fun approved() {
        val type = OutcomeType.APPROVED
        val outcomeParams = OutcomeParameters(
            uiRequestOnOutcomePresent = dataBuilder.uiRequest(UiRequest.MessageIdentifier.APPROVED),
            cvmRequired = dataBuilder.processingData.f?.cardholderVerificationMethod,
            discretionaryData = ByteAccumulator()
                .add(dataBuilder.buildTerminalTlvs())
                .add(dataBuilder.buildIdentityTlvs())
                .add(dataBuilder.buildCardTlvs())
                .addAll(dataBuilder.buildStatusTlvs()).toBytes(),
            writeDataStorageUpdateOutcome = dataBuilder.writeDataStorageUpdate(),
            dataToSend = this.dataBuilder.processingData.o()
        )

        sendOutcome(TransactionOutcome(type, outcomeParams))
    }

    override fun onlineRequest() {
        val type = OutcomeType.ONLINE_REQUEST
        val outcomeParams = OutcomeParameters(
            uiRequestOnOutcomePresent = dataBuilder.uiRequest(UiRequest.MessageIdentifier.AUTHORISING_PLEASE_WAIT),
            cvmRequired = dataBuilder.processingData.f?.cardholderVerificationMethod,
            discretionaryData = ByteAccumulator()
                .add(dataBuilder.buildTerminalTlvs())
                .add(dataBuilder.buildIdentityTlvs())
                .add(dataBuilder.buildCardTlvs())
                .addAll(dataBuilder.buildStatusTlvs()).toBytes(),
            writeDataStorageUpdateOutcome = dataBuilder.writeDataStorageUpdate(),
            dataToSend = this.dataBuilder.processingData.o()
        )

        sendOutcome(TransactionOutcome(type, outcomeParams))
    }

    override fun handleCardError() {
        // A torn transaction asks for a retry so it can recover, instead of ending the
        // application.
        if (session.hasTornTransaction()) {
            tryAgain(TryAgainOutcomeType.TEARING_RECOVERY)
        } else {
            sendStatus(
                Phase.PROCESSING_ERROR,
                UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD
            )
        }
    }

    override fun tryAnotherInterfaceOrDecline() {
        if (hasSupportedMode()) {
            sendTryAnotherInterface()
        } else {
            declined()
        }
    }

    override fun tryAnotherInterfaceOrEnd() {
        if (hasSupportedMode()) {
            sendTryAnotherInterface()
        } else {
            // With no other interface available, this ends with a processing error and no message.
            sendStatus(Phase.PROCESSING_ERROR)
        }
    }
}
