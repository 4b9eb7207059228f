/*
 * Holds issuer data TLVs; clear clears tag, value and every list entry but keeps the references,
 * and toString goes through toDebugString.
 */
package com.s.s

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.core.Clearable
import com.gardatia.util.toDebugString

data class FciIssuerDataSelect(
    var tag: Tlv,
    var value: Tlv,
    val tlvs: List<Tlv>
) : Clearable {
    override fun clear() {
        tag.clear()
        value.clear()
        tlvs.forEach { it.clear() }
    }

    override fun toString(): String = toDebugString()
}
