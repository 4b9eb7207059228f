/*
 * Wraps an eight-byte bit field and exposes the upper four bits of its first byte and the lower
 * four bits of its last byte as read-write flags. It can be built from byte entries, a byte array
 * or a string parsed by hexToBytes. Each flag reads and writes the ByteBits held in byteInfoList
 * in place, so a set is seen by later reads and by copy.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.core.bytes.ByteInfoBase
import com.core.model.ByteBits
import com.core.util.hexToBytes

/**
 * The property initializers read indexes 0 and 7 of byteInfoList, so construction throws if it
 * holds fewer than eight entries.
 */
class FormFactorIdentifier constructor(private val byteList: List<ByteBits> = listOf())
    : ByteInfoBase(byteList, 8) {
    constructor(binaryString: String) : this(hexToBytes(binaryString))

    constructor(bytes: ByteArray) : this(bytes.map { ByteBits(it) })

    private var byteInfoIndexInitialTechnology = 0
    private val byteInfoIndexTerminalTechnology = 7

    //region ByteInfo Properties
    private val terminalTechnology = byteInfoList[byteInfoIndexTerminalTechnology]
    /**
     * Declaration order matters: the index fields above must initialize before these lookups run.
     */
    private val initialTechnology = byteInfoList[byteInfoIndexInitialTechnology]
    /**
     * Copies each byte entry instead of sharing the list.
     */
    fun copy(): FormFactorIdentifier = FormFactorIdentifier(byteInfoList.map { it.copy() })

    // endregion

// region First Byte

    var firstByteBit5: Boolean
        get() = initialTechnology.isSet(ByteBits.Bit.FIFTH)
        set(value) {
            initialTechnology.setBit(ByteBits.Bit.FIFTH, value)
        }

    var firstByteBit6: Boolean
        get() = initialTechnology.isSet(ByteBits.Bit.SIXTH)
        set(value) {
            initialTechnology.setBit(ByteBits.Bit.SIXTH, value)
        }

    var firstByteBit7: Boolean
        get() = initialTechnology.isSet(ByteBits.Bit.SEVENTH)
        set(value) {
            initialTechnology.setBit(ByteBits.Bit.SEVENTH, value)
        }

    var firstByteBit8: Boolean
        get() = initialTechnology.isSet(ByteBits.Bit.EIGHTH)
        set(value) {
            initialTechnology.setBit(ByteBits.Bit.EIGHTH, value)
        }

// endregion

// region Last Byte
    var lastByteBit1: Boolean
        get() = terminalTechnology.isSet(ByteBits.Bit.FIRST)
        set(value) {
            // Writes into the byte found at index 7 during construction.
            terminalTechnology.setBit(ByteBits.Bit.FIRST, value)
        }

    var lastByteBit2: Boolean
        get() = terminalTechnology.isSet(ByteBits.Bit.SECOND)
        set(value) {
            terminalTechnology.setBit(ByteBits.Bit.SECOND, value)
        }

    var lastByteBit3: Boolean
        get() = terminalTechnology.isSet(ByteBits.Bit.THIRD)
        set(value) {
            terminalTechnology.setBit(ByteBits.Bit.THIRD, value)
        }

    var lastByteBit4: Boolean
        get() = terminalTechnology.isSet(ByteBits.Bit.FOURTH)
        set(value) {
            terminalTechnology.setBit(ByteBits.Bit.FOURTH, value)
        }

// endregion
}
