package com.s.data

/**
 * Carries data bytes and metadata about their length.
 */
data class DataRegion(
    val dataBytes: ByteArray? = null,
    val dataLength: DataLength = DataLength()
)
