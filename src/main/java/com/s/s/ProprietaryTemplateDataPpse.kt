/*
 * Holds optional PPSE issuer data; clear clears it, then sets it null.
 */
package com.s.s

import com.gardatia.core.Clearable

data class ProprietaryTemplateDataPpse(
    var fciIssuerData: FciIssuerDataPpse? = null
) : Clearable {

    override fun clear() {
        fciIssuerData?.clear()
        fciIssuerData = null
    }
}
