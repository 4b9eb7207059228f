/*
 * Pairs a TLV header with an optional value, and clear() wipes the value's bytes through TlvBytes.
 */
package com.s.ec

import com.lorlatec.bytes.TlvBytes
import com.lorlatec.common.Clearable
import com.s.dr.BcdCodec

data class TlvEntry(
    val header: TlvHeader,
    var payload: ByteArray? = null
) : Clearable {

    override fun clear() {
        payload?.let {
            TlvBytes.wipe(it)
        }
    }

    override fun toString() = "$header${payload?.let { BcdCodec.encode(it) }}"
}
