/*
 * Wraps raw response bytes as a ReadResponseContent without parsing them. tlvList stays empty,
 * equality and hashing follow the byte contents, and clear hands the backing array to fillZero.
 */
package com.s.ad

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.codec.fillZero

data class ReadDataResponseContent(private val content: ByteArray): ReadResponseContent {

    /**
     * Set to an empty list when the object is built and never reassigned, so callers get no TLV
     * items from this content.
     */
    override val tlvList: List<Tlv> = emptyList()


    override fun clear() {
        fillZero(content)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadDataResponseContent) return false

        // Uses contentEquals because plain array equality compares references, so equal bytes in
        // different arrays would otherwise differ.
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        return content.contentHashCode()
    }

    /**
     * Returns a copy, so a caller writing into the result cannot change the held bytes or the hash
     * code.
     */
    override fun toByteArray(): ByteArray = content.copyOf()

    override fun toString(): String = "ReadDataResponseContent(content=${content.contentToString()})"
}
