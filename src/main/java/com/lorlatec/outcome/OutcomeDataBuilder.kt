/*
 * Builds the outcome data for a card transaction from one TransactionSession: a UI request
 * carrying any balance, groups of EMV TLVs describing identity, status, terminal and card, and a
 * write-data-storage update. Every builder reads the session's processing data, transaction data
 * and reader configuration. buildCardTlvs also writes to the shared processing data, because it
 * caches the application cryptogram there.
 */
package com.lorlatec.outcome

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.WriteDataStorageUpdate
import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.*
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.outcome.external.WriteDataStorageUpdateOutcome
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.s.dt.ByteAccumulator
import com.lorlatec.byteinfo.AmountValue
import com.lorlatec.response.ProprietaryTemplate
import com.lorlatec.session.TransactionSession
import com.lorlatec.util.formatDate

class OutcomeDataBuilder(
    private val session: TransactionSession
) {

    /**
     * Held as the same object the session owns, so the cryptogram cached by buildCardTlvs is
     * visible to any other code that uses the session.
     */
    internal val processingData = session.processingData

    private val transactionData = session.transactionData
    private val readerConfiguration = session.config

    fun uiRequest(
        messageIdentifier: UiRequest.MessageIdentifier
    ): UiRequest {
        // When no balance is found, the request below carries neither value nor qualifier. When
        // one is found, both are set, and the currency code comes from the transaction.
        val balance = processingData.E.a(processingData, ProcessingData.X[14]) as AmountValue?

        val requestStatus = UiRequest.Status.CARD_READ_SUCCESSFULLY

        return UiRequest(
            messageIdentifier,
            requestStatus,
            valueQualifier = if (balance == null) null else UiRequest.ValueQualifier.BALANCE,
            value = balance,
            currencyCode = transactionData.currency.numericCode
        )
    }

    /**
     * Three identity tags: the terminal AID taken from processing data, the unpredictable number,
     * and the application version number from the terminal configuration.
     */
    fun buildIdentityTlvs(): ByteAccumulator {
        return ByteAccumulator()
            .add(Tlv(APPLICATION_IDENTIFIER_AID_TERMINAL.Build(), processingData.A.a(processingData, ProcessingData.X[9]) as String?))
            .add(Tlv(UNPREDICTABLE_NUMBER.Build(), processingData.e))
            .add(Tlv(APPLICATION_VERSION_NUMBER_TERMINAL.Build(), readerConfiguration.terminalConfiguration.applicationVersionNumber))
    }

    /**
     * Returns a plain list, unlike the accumulator-based builders. The form factor content becomes
     * null if the template, its content, the form factor or its TLV is missing at any link of the
     * chain.
     */
    fun buildStatusTlvs(): List<Tlv> {
        return listOf(
            Tlv(TRANSACTION_STATUS_INFORMATION.Build(), processingData.h()),
            Tlv(TERMINAL_VERIFICATION_RESULTS.Build(), processingData.j()),
            // Form factor taken from the card's proprietary template, if there is one
            Tlv(
                FORM_FACTOR_IDENTIFIER.Build(),
                (processingData.j?.template?.content as ProprietaryTemplate?)?.formFactor?.tlv?.content
            )
        )
    }

    /**
     * The amounts, date and type, and then the country code and terminal type, are each built in
     * their own inner accumulator and added as a group after the terminal capabilities.
     */
    fun buildTerminalTlvs(): ByteAccumulator {
        return ByteAccumulator()
            .add(Tlv(TERMINAL_CAPABILITIES.Build(), readerConfiguration.terminalConfiguration.capabilities))
            .add(
                ByteAccumulator()
                    .add(Tlv(AMOUNT_AUTHORISED_NUMERIC.Build(), transactionData.emvAmountAuthorized))
                    .add(Tlv(AMOUNT_OTHER_NUMERIC.Build(), transactionData.emvCashbackAuthorized))
                    .add(Tlv(TRANSACTION_DATE.Build(), transactionData.transactionDate.formatDate()))
                    .add(Tlv(TRANSACTION_TYPE.Build(), transactionData.type.emvValue))
            )
            .add(
                ByteAccumulator()
                    .add(Tlv(TERMINAL_COUNTRY_CODE.Build(), readerConfiguration.terminalConfiguration.countryCode))
                    .add(Tlv(TERMINAL_TYPE.Build(), readerConfiguration.terminalConfiguration.terminalType.emvValue))
            )
    }

    // Only a 29-byte reference is passed on; otherwise the tag goes out without a value
    fun paymentAccountReference(): Tlv {
        val tag = PAYMENT_ACCOUNT_REFERENCE.Build()
        val tlv = processingData.a(tag)
        // For example, a stored reference of length 28 still gives a Tlv with this tag and null
        // content.
        return if (tlv != null && tlv.length == 29) tlv else Tlv(tag, null as ByteArray?)
    }

    fun buildCardTlvs(): ByteAccumulator {

        // The cryptogram is looked up only when none is cached yet. If the lookup returns null, x
        // stays null and the cryptogram Tlv below is built with null content.
        if (processingData.x == null) {
            processingData.f(APPLICATION_CRYPTOGRAM.Build())
                ?.let { tlv -> processingData.x = tlv.content }
        }

        return ByteAccumulator()
            .add(Tlv(APPLICATION_CRYPTOGRAM.Build(), processingData.x))
            .add(processingData.f(APPLICATION_INTERCHANGE_PROFILE.Build()))
            .add(processingData.a(APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER.Build()))
            .add(processingData.f(APPLICATION_TRANSACTION_COUNTER_ATC.Build()))
            .add(processingData.a(APPLICATION_USAGE_CONTROL.Build()))
            .add(processingData.b(CARDHOLDER_NAME.Build()))
            .add(processingData.f(CRYPTOGRAM_INFORMATION_DATA.Build()))
            .add(processingData.b(DEDICATED_FILE_DF_NAME.Build()))
            .add(Tlv(DEDICATED_FILE_DF_NAME.Build(), processingData.F.a(processingData, ProcessingData.X[15]) as ByteArray?))
            .add(processingData.f(ISSUER_APPLICATION_DATA.Build()))
            .add(processingData.a(TRACK_1_DISCRETIONARY_DATA.Build()))
            .add(processingData.a(TRACK_2_EQUIVALENT_DATA.Build()))
            .add(paymentAccountReference())
    }

    /**
     * Builds its update from the session directly, not from the fields cached above, though it
     * uses the same session.
     */
    fun writeDataStorageUpdate(): WriteDataStorageUpdateOutcome {
        // Falls back to an empty string when processing data has no application to read the ID
        // from.
        val applicationId =
            session.processingData.h.c?.applicationId ?: ""

        // The combination is chosen by transaction type and the same application object, then
        // copied with the application ID above. If no combination matches, null is passed on.
        val combination = session.config.getCombination(
            session.transactionData.type,
            session.processingData.h.c
        )?.copy(
            applicationId = applicationId
        )

        val writeDataUpdate = WriteDataStorageUpdate(
            combination = combination,
            transactionData = session.transactionData,
            processingData = session.processingData
        )

        return WriteDataStorageUpdateOutcome(writeDataUpdate)
    }
}
