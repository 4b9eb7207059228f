/*
 * Builds the TLV for one EMV tag from a TransactionData, picking the value by the tag string
 * passed as driver; any tag not listed gives null.
 */
package com.gardatia.transaction

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.TransactionData
import com.gardatia.util.formatDate
import com.gardatia.util.toPaddedBytes

object TransactionTlvFactory {

    @JvmStatic
    fun create(data: TransactionData, driver: String): Tlv? {

        return when (driver) {

            // Both currency tags carry the currency's numeric code run through toPaddedBytes(2),
            // and keep driver itself as the tag.
            EmvTag.AMOUNT_REFERENCE_CURRENCY.tag(),
            EmvTag.TRANSACTION_CURRENCY_CODE.tag() -> Tlv(driver, data.currency.numericCode.toPaddedBytes(2))

            // The binary and numeric cashback tags both take the same emvCashbackAuthorized value,
            // and the authorised-amount pair below does likewise with emvAmountAuthorized.
            EmvTag.AMOUNT_OTHER_BINARY.tag() -> Tlv(EmvTag.AMOUNT_OTHER_BINARY.tag(), data.emvCashbackAuthorized)

            EmvTag.AMOUNT_OTHER_NUMERIC.tag() -> Tlv(EmvTag.AMOUNT_OTHER_NUMERIC.tag(), data.emvCashbackAuthorized)

            EmvTag.AMOUNT_AUTHORISED_BINARY.tag() -> Tlv(EmvTag.AMOUNT_AUTHORISED_BINARY.tag(), data.emvAmountAuthorized)

            EmvTag.AMOUNT_AUTHORISED_NUMERIC.tag() -> Tlv(EmvTag.AMOUNT_AUTHORISED_NUMERIC.tag(), data.emvAmountAuthorized)

            EmvTag.TRANSACTION_TYPE.tag() -> Tlv(EmvTag.TRANSACTION_TYPE.tag(), data.type.emvValue)

            EmvTag.TRANSACTION_DATE.tag() -> Tlv(EmvTag.TRANSACTION_DATE.tag(), data.transactionDate.formatDate())

            else -> {
                null
            }
        }
    }

}
