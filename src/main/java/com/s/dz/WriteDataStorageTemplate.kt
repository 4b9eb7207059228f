/*
 * Wraps raw bytes, parses them into TLVs once at construction and exposes those carrying the
 * data-store tag. clear zeroes the raw bytes but leaves the parsed lists as they were.
 */
package com.s.dz

class WriteDataStorageTemplate(private val rawData: ByteArray) : com.sdk.api.ByteContent {

    constructor() : this(byteArrayOf())

    val version = 1
    /**
     * A parse failure yields an empty list instead of an exception.
     */
    val tlvs = runCatching { com.sdk.codec.ByteUtils.parseTlvs(rawData) }
        .getOrElse { emptyList() }

    val dataStoreTlvs = tlvs.filter { tlv ->
        tlv.tag == com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.DATA_STORE.Build()
    }

    val hasTlvs = rawData.isNotEmpty() && tlvs.isNotEmpty()

    override fun clear() {
        com.sdk.codec.ByteUtils.fillZero(rawData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WriteDataStorageTemplate

        if (!rawData.contentEquals(other.rawData)) return false
        if (hasTlvs != other.hasTlvs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rawData.contentHashCode()
        result = 31 * result + hasTlvs.hashCode()
        return result
    }

    /**
     * Returns the backing array itself, so changes made by the caller reach this object.
     */
    override fun toByteArray() = rawData

    override fun toString(): String = "WriteDataStorageTemplate(content=${rawData.contentToString()})"

}
