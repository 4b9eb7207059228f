package com.s.data

/**
 * Records the in-memory length-value and the bytes consumed for storage.
 */
data class DataLength(val lengthValue: Int = 0, val bytesForStorage: Int = 0)
