/*
 * Parses a message into an 8-byte header and a list of 10-byte TlvEntry items, both cut from bytes
 * by decoder.slice and built lazily, while values() gathers each item's tag. copyBytes() and
 * toByteArray() hand out new arrays, so callers never write into bytes.
 */
package com.sdk.storage

import com.sdk.clearable.ClearableData
import com.sdk.codec.ByteDecoder
import com.sdk.secure.fillZero
import com.sdk.util.createLazy

class TlvMessage(
    @JvmField val bytes: ByteArray,
    @JvmField val prefix: ByteArray,
    @JvmField val decoder: ByteDecoder
) : ClearableData {
    fun header() = headerLazy.value
    fun items() = itemsLazy.value
    fun values() = valuesLazy.value

    fun copyBytes() = bytes.copyOf()

    private val headerLazy = createLazy {
        // An empty message gives an empty header and no items, and the decoder is never called.
        if (bytes.isNotEmpty()) {
            decoder.slice(
                source = bytes,
                startIndex = 0,
                endIndex = offset
            )
        } else {
            byteArrayOf()
        }
    }

    private val itemsLazy = createLazy {
        mutableListOf<TlvEntry>().apply {
            if (bytes.isNotEmpty()) {
                // The sliced content must be a whole multiple of itemSize: with 20 bytes the loop
                // starts entries at 0 and 10, but with 25 bytes the last copyOfRange would run
                // past the end and throw.
                val content = decoder.slice(
                    source = bytes,
                    startIndex = offset,
                    endIndex = bytes.size
                )

                // The decoded content is a sequence of fixed-size entries.
                for (index in content.indices step itemSize) {
                    add(
                        TlvEntry(
                            content.copyOfRange(
                                fromIndex = index,
                                toIndex = index + itemSize
                            )
                        )
                    )
                }
            }
        }
    }

    private val valuesLazy = createLazy { items().map { it.tag() } }

    private val offset = 8
    private val itemSize = 10

    /**
     * Header, items and tags hold their own copies, so each is zeroed after the raw arrays.
     */
    override fun clear() {
        bytes.fillZero()
        prefix.fillZero()
        header().fillZero()
        items().forEach { it.clear() }
        values().forEach { it.fillZero() }
    }

    override fun toByteArray() = bytes.copyOf()
}
