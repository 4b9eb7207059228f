/*
 * Holds one set of entry-point settings for the card reader: flags, amount limits and qualifiers,
 * each nullable so an unset value stays distinct from false or zero.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.core.model.Amount
import com.core.util.describe

data class EntryPointConfigurationData(
        val statusCheckSupported: Boolean?,
        val zeroAmountAllowed: Boolean?,
        val zeroAmountAllowedForOfflineAllowed: Boolean?,
        val readerContactlessTransactionLimit: Amount?,
        val readerContactlessFloorLimit: Amount?,
        val readerCvmRequiredLimit: Amount?,
        val terminalFloorLimit: Amount?,
        val terminalTransactionQualifiers: TerminalTransactionQualifiers?,
        val extendedSelectionSupportFlag: Boolean?
) {
    /**
     * Text form comes from the describe helper, not the data-class default.
     */
    override fun toString() = describe()
}
