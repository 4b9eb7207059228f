/*
 * Keeps TlvEntry items that come from raw bytes, from another TlvList, or from callers changing
 * items. Parsing raw bytes reads only tag and length pairs, so entries built that way start with
 * null payloads. toByteArray and toString use only the payloads, not tags or lengths. clear wipes
 * every payload and then empties the list.
 */
package com.s.ec

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.dt.ByteAccumulator
import com.lorlatec.bytes.TlvBytes
import com.s.du.BinaryPayload
import com.lorlatec.common.Clearable
import com.s.dr.BcdCodec
import com.lorlatec.util.ByteUtils

class TlvList(
    private val bytes: ByteArray?
) : BinaryPayload, Clearable {

    var items: MutableList<TlvEntry> = mutableListOf()

    init {
        if (bytes != null && bytes.size != 0) {
            items.addAll(parseBytes())
        }
    }

    /**
     * The empty array means init parses nothing. The items are then rebuilt from the other list's
     * Tlv form, and each entry takes its tag, length and content from a copied Tlv.
     */
    constructor(other: TlvList) : this(byteArrayOf()) {
        items = other.toTlvList().map {
            it.copy()
        }.map {
            TlvEntry(TlvHeader(tag = it.tag, length = it.length), it.content)
        }.toMutableList()
    }

    override fun toByteArray(): ByteArray {
        val accumulator = ByteAccumulator()
        items.forEach {
            accumulator.append(it.payload)
        }
        return accumulator.toByteArray()
    }

    // Reads tag and length pairs only; the input carries no values
    private fun parseBytes(): List<TlvEntry> {
        val tlvList = mutableListOf<TlvEntry>()
        bytes?.let { mBytes ->
            var start = 0
            var end = 1

            // Worked example with bytes 5A 08: the tag is the byte at index 0, end moves to 2, the
            // length byte at index 1 gives 8, and the next pair starts at index 2.
            while (end <= mBytes.size) {
                //Check if tag second byte is also included
                if (TlvBytes.hasNextTagByte(mBytes[start])) {
                    val arrayWithoutFirstTagByte = mBytes.copyOfRange(start + 1, mBytes.size)
                    val totalLength: Int = TlvBytes.subsequentTagLength(arrayWithoutFirstTagByte)
                    // For a multi-byte tag, end moves past the remaining tag bytes, so copyOfRange
                    // takes the whole tag.
                    end += totalLength
                }
                val tag = mBytes.copyOfRange(start, end)
                end += 1
                // The length is a single byte read as unsigned, so it ranges from 0 to 255.
                val len = ByteUtils.toUnsignedInt(mBytes[end - 1])
                val length = TlvHeader(tag = BcdCodec.encode(tag), length = len)
                val tlv = TlvEntry(header = length)
                tlvList.add(tlv)
                start = end
                end = start + 1
            }
        }
        return tlvList
    }

    /**
     * Returns only the first entry with this tag, so any later entries with the same tag are never
     * returned here.
     */
    fun findByTag(tag: String) = items.firstOrNull { it.header.tag == tag }

    fun toTlvList() : List<Tlv> {
        return items.map { Tlv(it.header.tag, it.payload) }
    }

    fun forEachItem(action: (TlvEntry) -> Unit) {
        items.forEach(action)
    }

    override fun clear() {
        items.forEach {
            it.clear()
        }
        items.clear()
    }

    override fun toString() : String {
        // A null payload is encoded as an empty array, so it adds nothing to the text.
        return items.joinToString(separator = "") { BcdCodec.encode(it.payload ?: ByteArray(0)) }
    }
}
