/*
 * Holds the settings for one transaction, with only qualifiers and flag exposed publicly.
 */
package com.galvevik.transaction

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.galvevik.settings.TerminalOption
import com.galvevik.util.Formatter
import java.util.Currency

data class TransactionParameters(
    val qualifiers: TerminalTransactionQualifiers,
    private val connect: TerminalOption,
    private val secondConnect: TerminalOption,
    private val label: String,
    private val currency: Currency,
    private val text: String,
    private val type: TransactionType,
    private val bytes: ByteArray,
    val flag: Boolean
) {
    /**
     * Replaces the generated data-class string with Formatter.describe. Equality still compares
     * bytes by reference, as with any array property.
     */
    override fun toString(): String = Formatter.describe(this)
}
