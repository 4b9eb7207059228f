/*
 * Splits a fixed-layout byte record into tag, class byte, length byte, two-byte value and trailer,
 * each copied or read out of bytes on first access through a Lazy.
 */
package com.sdk.storage

import com.sdk.clearable.Clearable
import com.sdk.secure.fillZero
import com.sdk.util.createLazy

class TlvEntry(
    @JvmField val bytes: ByteArray
) : Clearable {
    fun trailer() = trailerLazy.value
    fun value() = valueLazy.value
    fun tag() = tagLazy.value
    fun classByte() = classByteLazy.value

    private val tagLazy = createLazy {
        bytes.copyOfRange(
            fromIndex = 0,
            toIndex = tagEnd
        )
    }

    private val classByteLazy = createLazy {
        bytes[tagEnd]
    }

    @JvmField
    val lengthLazy: Lazy<Byte> = createLazy {
        bytes[lengthIndex]
    }
    private val valueLazy = createLazy {
        bytes.copyOfRange(
            fromIndex = valueStart,
            toIndex = trailerStart
        )
    }

    private val trailerLazy = createLazy {
        bytes.copyOfRange(
            fromIndex = trailerStart,
            toIndex = bytes.size
        )
    }

    /**
     * Offsets chain from tagEnd: the tag is bytes 0 to 3, the class byte 4, the length byte 5, the
     * value 6 and 7, and the trailer 8 to the end.
     */
    private val tagEnd = 4
    private val lengthIndex = tagEnd + 1
    private val valueStart = lengthIndex + 1
    private val trailerStart = valueStart + 2

    /**
     * The tag, value and trailer are separate copies of bytes, so each is zeroed besides the
     * record itself.
     */
    override fun clear() {
        bytes.fillZero()
        tag().fillZero()
        value().fillZero()
        trailer().fillZero()
    }
}
