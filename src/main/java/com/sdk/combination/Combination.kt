/*
 * Groups a list of ConfigData, a CombinationConfiguration and KernelData. It adds a label set
 * after construction and helpers that read the selection flag and the kernel TLV content.
 */
package com.sdk.combination

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.sdk.fci.KernelData
import com.sdk.util.describe
import com.sdk.util.toPrintableRepresentation
import config.ConfigData

data class Combination(val configs: List<ConfigData>, val configuration: CombinationConfiguration,
                 val kernelData: KernelData) {
    /**
     * Not a constructor property, so it is excluded from the generated equals, hashCode and copy.
     * Reading it before assignment throws.
     */
    lateinit var label: String
    /**
     * Only an explicit true counts; any other value reports false.
     */
    fun isExtendedSelectionSupported() = configuration.extendedSelectionSupportFlag == true

    /**
     * Yields an empty string when the TLV has no content.
     */
    fun getContentText(): String =
            kernelData.tlv.content?.let { it.toPrintableRepresentation() } ?: ""

    override fun toString(): String {
        return describe(this)
    }
}
