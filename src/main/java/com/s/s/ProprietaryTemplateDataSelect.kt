/*
 * Holds optional select-response pieces; clear clears each non-null one but, unlike
 * ProprietaryTemplateDataPpse, which nulls its field, keeps every reference, and toString goes
 * through toDebugString.
 */
package com.s.s

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.core.Clearable
import com.gardatia.util.toDebugString

data class ProprietaryTemplateDataSelect(
    var cardApplication: CardApplication? = null,
    var tag: Tlv? = null,
    var value: Tlv? = null,
    var length: Tlv? = null,
    var data: Tlv? = null,
    var fciIssuerData: FciIssuerDataSelect? = null
) : Clearable {

    override fun clear() {
        cardApplication?.clear()
        tag?.clear()
        value?.clear()
        length?.clear()
        data?.clear()
        fciIssuerData?.clear()
    }

    override fun toString(): String = toDebugString()

}
