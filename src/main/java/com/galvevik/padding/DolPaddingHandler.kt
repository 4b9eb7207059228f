/*
 * Fits each data object list entry's value to its specified maximum length. For every entry whose
 * spec is not enabled, it takes the stored TLV with the spec tag, or a zero-filled TLV of
 * maxLength when none is stored, and reshapes that TLV's content in place. It then copies the
 * content into the entry. Whether content is padded at the front or back, or cut from the front or
 * back, depends on the tag's EMV format, mapped through FormatSwitchMaps with an index that
 * formatIndex reads by reflection. PaddingConfig supplies the minimum length and fill byte, and
 * session.proceed runs after all entries.
 */
package com.galvevik.padding

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.TagFormat
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.dol.DolEntry
import com.s.eb.DataHandler
import com.s.eb.Session

/** Encoded name of the accessor that is called on the tag format. */
private val ENCODED_NAME: ByteArray? = byteArrayOf()
private const val NAME_SEED = 254

/**
 * The public no-argument constructor supplies a default PaddingConfig.
 */
class DolPaddingHandler private constructor(private val padding: PaddingConfig) : DataHandler {

    constructor() : this(PaddingConfig())

    override fun handle(session: Session) {

        session.processingData().dataObjectList().forEachEntry {
            val pdol: DolEntry = it as DolEntry
            // Enabled entries are skipped and keep their current content.
            if (pdol.spec.isEnabled) return@forEachEntry
            val spec = pdol.spec
            val tlv = session.processingData().findTlv(spec.tag)?.let { stored ->
                val len: Int = stored.length
                val i: Int = spec.maxLength
                // A tag with no matching EmvTag falls back to TagFormat.UNKNOWN.
                val format: TagFormat =
                    EmvTag.values().firstOrNull { mv -> mv.let { b -> b.tag() == stored.tag } }?.let { mv ->
                        mv.format()
                    } ?: TagFormat.UNKNOWN
                // Content whose size equals minLength, with null counting as minLength, is
                // replaced by maxLength zero bytes.
                if ((stored.content?.size ?: padding.minLength) != padding.minLength) {

                    /**
                     * Shorter values are padded and longer ones are cut, depending on the tag format.
                     */
                    if (len < i) {
                        // Mapping 1 right-aligns with leading zeros, so content b0 b1 at maxLength
                        // 4 becomes 00 00 b0 b1.
                        when (FormatSwitchMaps.padMapping[formatIndex(format)]) {
                            1 -> {
                                val temp: ByteArray = ByteArray(i)
                                stored.content?.copyInto(temp, i - stored.length)
                                stored.content = temp
                            }

                            2 -> {
                                val temp: ByteArray = ByteArray(i)
                                // Mapping 2 pads the front with fillValue, so fill 0xFF gives FF
                                // FF b0 b1.
                                temp.fill(padding.fillValue.toByte(), 0, i - stored.length)
                                stored.content?.copyInto(temp, i - stored.length)
                                stored.content = temp
                            }

                            else -> {
                                // Any other mapping left-aligns with trailing zeros and gives b0
                                // b1 00 00.
                                val temp: ByteArray = ByteArray(i)
                                stored.content?.copyInto(temp)
                                stored.content = temp
                            }
                        }
                    } else if (len > i) {
                        // Mapping 1 keeps the rightmost bytes, so six bytes cut to four keep bytes
                        // 2 to 5; otherwise bytes from minLength up to maxLength are kept.
                        when (FormatSwitchMaps.truncateMapping[formatIndex(format)]) {
                            1 -> stored.content = stored.content?.let { content ->
                                content.copyOfRange(content.size - i, content.size)
                            }

                            else -> stored.content = stored.content?.copyOfRange(padding.minLength, i)


                        }
                    }
                } else {
                    stored.content = ByteArray(i)
                }
                stored
            } ?: Tlv(
                spec.tag,
                ByteArray(spec.maxLength)
            ) /** This part creates the initial TLV object if it doesn't already exists based on the specification */
            // The entry receives the content of the TLV that was adjusted in place or newly
            // created.
            pdol.content = tlv.content
        }
        session.proceed()

    }
}

/** Resolves the switch index of [format] through an accessor called by reflection. */
private fun formatIndex(format: TagFormat): Int {
    // A reflection wrapper exception is unwrapped, so the accessor's own exception reaches the
    // caller.
    try {
        val name = arrayOfNulls<Any>(1)
        decodeName(0, 0, 0, name)
        return TagFormat::class.java.getMethod(name[0] as String).invoke(format) as Int
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

/** Decodes the accessor name into the first slot of [out]. */
private fun decodeName(seed: Int, offset: Short, shift: Short, out: Array<Any?>) {
    // With all-zero arguments the result has seven bytes, and index starts at 3.
    var index = 3 - shift * 4
    val doubled = offset * 2
    var value = 111 - seed * 4
    val source = ENCODED_NAME
    val result = ByteArray(7 - doubled)
    val last = 6 - doubled
    var pos = 0
    // A null source shifts the starting value by last minus 1.
    if (source == null) {
        value = last + value - 1
    }
    while (true) {
        // Each next byte is the previous value plus source[index] minus 1; with zero arguments,
        // indices 4 through 9 are read.
        index++
        result[pos] = value.toByte()
        if (pos == last) {
            // Each byte becomes one character with a zero high byte.
            out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            return
        }
        pos++
        value = value + source!![index] - 1
    }
}
