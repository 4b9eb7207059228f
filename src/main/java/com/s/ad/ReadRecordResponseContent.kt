/*
 * Holds Read Record response bytes and parses them into TLV items once, when the object is built.
 * Equality and hashing use only the bytes. clear passes the array to fillZero and then calls clear
 * on each parsed item.
 */
package com.s.ad

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.codec.fillZero
import com.sdk.codec.toTlvList

data class ReadRecordResponseContent(private val content: ByteArray): ReadResponseContent {

    /**
     * Searching in content data for multiple [Tlv] content; empty when the content can't be parsed.
     */
    override val tlvList: List<Tlv> = try {
        // Parsed once here; later changes to content, including clear, do not re-run the parse.
        content.toTlvList()
    } catch (exception: Throwable) {
        // Catches any Throwable, so malformed bytes still yield an object rather than a
        // construction failure.
        emptyList()
    }

    override fun clear() {
        fillZero(content)
        // onEach is used only for its side effect; its returned list is ignored.
        tlvList.onEach {
            it.clear()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadRecordResponseContent) return false

        // Only content is compared; tlvList is left out because it is derived from the same bytes.
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        return content.contentHashCode()
    }

    override fun toByteArray(): ByteArray = content.copyOf()

    override fun toString(): String = "ReadRecordResponseContent(content=${content.contentToString()})"

}
