/*
 * Unpacks BCD card data and splits it at a separator byte into a header and an expiry date, each
 * built lazily on first access, while clear zeroes the unpacked bytes.
 */
package com.s.dz

import com.sdk.util.LazyFactory
import kotlin.Lazy

class CardKeyRecord(content: ByteArray?) : com.sdk.api.Clearable {

    // Field separator; the year and month digits follow it
    private val separator: Byte = 0x0D
    private val offset = 2
    private val length = 3

    /**
     * A null content gives an empty array, so both lazy values then find no separator.
     */
    val rawBytes: ByteArray = content?.let { com.s.dr.BcdCodec.unpack(it) } ?: ByteArray(0)

    private val headerBytes: Lazy<ByteArray> = LazyFactory.create {
        rawBytes.indexOf(separator)
            .let { if (it >= 0) rawBytes.copyOfRange(0, it) else null }
            ?: ByteArray(0)
    }

    /**
     * indexOf gives -1 when the separator is absent, so the index becomes 0 and the result is
     * null. Otherwise the year is read from the byte right after the separator and the month from
     * the two bytes at offset through length beyond it.
     */
    val billingRecord: Lazy<ExpiryDate?> = LazyFactory.create {
        rawBytes.indexOf(separator)
            .let { if (it + 1 > 0) it + 1 else null }
            ?.let { index ->
                ExpiryDate(
                    com.s.dr.BcdCodec.toInt(this@CardKeyRecord.rawBytes, index, index + 1),
                    com.s.dr.BcdCodec.toInt(this@CardKeyRecord.rawBytes, index + offset, index + length)
                )
            }
    }

    fun header(): ByteArray = headerBytes.value

    override fun clear() {
        com.sdk.codec.ByteUtils.fillZero(header())
        com.sdk.codec.ByteUtils.fillZero(rawBytes)
    }

    override fun toString(): String = com.sdk.util.ObjectFormatter.format(this)
}
