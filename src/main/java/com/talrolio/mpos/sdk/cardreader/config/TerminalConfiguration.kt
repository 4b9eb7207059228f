/*
 * Holds the fixed settings of a POS terminal: country, capabilities, terminal type, identifiers,
 * and optional tax, merchant and exception-file values.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.support.util.ObjectFormatter

/**
 * Class representing the configuration for the POS Terminal.
 */
data class TerminalConfiguration(

    val countryCode: String,

    val capabilities: TerminalCapabilitiesQualifiers,

    val terminalType: TerminalType,

    val terminalId: String,

    val applicationVersionNumber: String,

    val exceptionFile: List<String> = emptyList(),

    val valueAddedTax1: String? = null,

    val valueAddedTax2: String? = null,

    val merchantCategoryCode: String? = null,

    val merchantNameAndLocation: String? = null
) {
    /**
     * Output comes from the shared ObjectFormatter, so the string form follows that formatter
     * rather than the data class default.
     */
    override fun toString(): String = ObjectFormatter.format(this)
}
