package com.sdk.select

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.core.Clearable
import com.s.s.FciTemplate
import com.sdk.fci.ProprietaryTemplate

class SelectApplicationResponseContent(val fciTemplate: FciTemplate<ProprietaryTemplate>?): Clearable {

    /**
     * Finds the [Tlv] with the given tag, if present.
     * @param tag tag of the wanted item
     * @return the first matching [Tlv], or null
     */
    infix fun findByTag(tag: String): Tlv? = fciTemplate?.run{
        // Search order is the FCI template tag, then proprietary template fields, card application
        // fields, discretionary data fields and the remaining discretionary items. The first match
        // wins. The result is null when the FCI template is absent.
        when {
            //top level tag.
            tlv.tag == tag -> return this.tlv
            //proprietary template top level tags
            proprietaryTemplate?.run{
                // A branch matches only through its early return. A false result or a missing
                // template falls through to the next branch.
                when (tag) {
                    applicationLabel?.tag -> return this.applicationLabel
                    priorityIndicator?.tag -> return this.priorityIndicator
                    pdol?.tag -> return this.pdol
                    languagePreference?.tag -> return this.languagePreference
                    else -> false
                }
            } ?: false -> null

            //look in the card application.
            proprietaryTemplate?.cardApplication?.run{
                when (tag) {
                    preferredName?.tag -> return this.preferredName
                    codeTableIndex?.tag -> return this.codeTableIndex
                    else -> false
                }
            } ?: false -> null

            proprietaryTemplate?.discretionaryData?.run {
                when (tag) {
                    this.tag?.tag -> return this.tag
                    logEntry?.tag -> return this.logEntry
                    else -> false
                }
            }?: false -> null
            //search in the remaining items.
            proprietaryTemplate?.discretionaryData?.run{
                // Only the first item carrying the tag is returned, even if later items carry it
                // too.
                if (this.items.any { it.tag == tag }) return this.items.firstOrNull { it.tag == tag }
                false
            } ?: false -> null

            else -> null
        }
    }

    /**
     * Clears the top-level TLV and the proprietary template. This does nothing when the FCI
     * template is null.
     */
    override fun clear() {
        fciTemplate?.run {
            tlv.clear()
            proprietaryTemplate?.clear()
        }
    }

    override fun toString(): String = "SelectApplicationResponseContent(content=$fciTemplate)"

}
