/*
 * Holds a list of ReaderEntry that Gson fills from JSON, and gives it value equality, a hash and a
 * text form whose prefix and suffix come from the companion's decode. decode copies a slice of a
 * character table that it remaps on each call through a method found via Connect. When input text
 * is given, it then transforms each character of the slice in turn. After that it may rotate,
 * reverse and shift the slice. The init block fills byteTable and charTable before decode or
 * decodeName can read them, and the counters it resets are then stepped modulo 128 by the instance
 * methods.
 */
package com.s.fs

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import com.s.d.Connect
import com.s.ei.Slot

import java.lang.reflect.Method

class ReaderProfiles(
    @SerializedName("READER_PROFILES") private val profiles: List<ReaderEntry>
) : ProfileBase() {
    /**
     * An identity match returns true, a non-ReaderProfiles returns false, and otherwise the
     * profiles lists decide through element-by-element List equality.
     */
    override fun equals(other: Any?): Boolean {
        val counter = callCounter
        val parity = (counter + 67) % 128
        callParity = parity
        if (this === other) {
            callCounter = (parity + 71) % 128
            return true
        }
        if (other !is ReaderProfiles) {
            callParity = (counter + 111) % 128
            return false
        }
        return profiles == other.profiles
    }

    /**
     * Hashes the same profiles list that equals compares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        val counter = callCounter + 81
        callParity = counter % 128
        if (counter % 2 == 0) {
            val hash = profiles.hashCode()
            val trap = 79 / 0
            return hash
        }
        return profiles.hashCode()
    }

    /**
     * decode runs without reversal for the prefix and with reversal for the suffix, and the list's
     * own text goes between them.
     */
    override fun toString(): String {
        val list = profiles
        val builder = StringBuilder(51)
        val prefix = arrayOfNulls<Any>(1)
        decode(false, intArrayOf(), "", prefix)
        val withList = builder.append((prefix[0] as String).intern()).append(list)
        val suffix = arrayOfNulls<Any>(1)
        decode(true, intArrayOf(), "", suffix)
        val s = withList.append((suffix[0] as String).intern()).toString()
        callParity = (callCounter + 15) % 128
        return s
    }

    companion object {
        /**
         * Read by decodeName, which walks through it from an index set by its seed argument.
         */
        private var byteTable: ByteArray? = null
        private var byteTableKey = 0
        /**
         * Each decode call remaps this table into a local copy and then copies length chars from
         * that copy, starting at params[0].
         */
        private var charTable: CharArray? = null
        private var decodeCounter = 0
        private var decodeParity = 0
        private var staticCounter = 0
        private var staticParity = 0
        private var callCounter = 0
        private var callParity = 0

        /**
         * The property initialisers above run first in declaration order, so this block then
         * replaces the null tables and zeroed counters. initByteTable is called first so that
         * decodeName has a table to read.
         */
        init {
            initByteTable()
            decodeCounter = 0
            decodeParity = 1
            staticCounter = 0
            staticParity = 1
            callCounter = 0
            callParity = 1
            initCharTable()
            staticParity = (staticCounter + 11) % 128
        }

        // Builds a lookup name from the byte table.
        private fun decodeName(seed: Short, offset: Byte, count: Byte): String {
            var index = 4 - seed * 4
            val last = count * 2
            val source = byteTable
            var value = 116 - offset * 2
            val result = ByteArray(last + 1)
            var pos: Int
            if (source == null) {
                val first = index
                pos = 0
                index++
                value = last + -first
            } else {
                pos = 0
            }
            while (true) {
                result[pos] = value.toByte()
                // The check comes after the write, so the slot at index last is filled before the
                // string is returned.
                if (pos == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                pos++
                val delta = source!![index]
                index++
                value += -delta
            }
        }

        /**
         * Public and static, so callers can reset charTable; it leaves the table non-null, which
         * makes decode run its remapping step.
         */
        @JvmStatic
        fun initCharTable() {
            charTable = charArrayOf()
        }

        // Decodes an obfuscated string and stores it in out[0].
        private fun decode(reverse: Boolean, params: IntArray, text: String?, out: Array<Any?>) {
            decodeCounter = (decodeParity + 113) % 128
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val slot = Slot()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            val intType = Int::class.javaPrimitiveType
            if (table != null) {
                val counter = decodeCounter + 45
                decodeParity = counter % 128
                val size = table.size
                val mapped = CharArray(size)
                // an even counter leaves the first entry unmapped
                var index = if (counter % 2 == 0) 1 else 0
                while (index < size) {
                    // Each entry's code goes to the method Connect gives for id 1938911210, and
                    // the returned Char fills the same index of the copy.
                    val entry = table[index]
                    val value = try {
                        var method = Connect.lookup(1938911210)
                        if (method == null) {
                            val first = Drawable.resolveOpacity(0, 0) + 35558
                            val second = 20 - KeyEvent.keyCodeFromString("")
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = Connect.resolve(
                                first, second,
                                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(),
                                -593905829, false, "", arrayOf(intType)
                            )
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Throws IndexOutOfBoundsException when start or length is negative or when start +
            // length exceeds the table size.
            System.arraycopy(table, start, chars, 0, length)
            // The per-character pass runs only when text was given; it reads one byte per
            // position, so text needs at least length bytes.
            if (bytes != null) {
                val decoded = CharArray(length)
                slot.index = 0
                decodeCounter = (decodeParity + 43) % 128
                // previous starts at code 0 and, after each step, holds the char just produced, so
                // every output char depends on the one before it.
                var previous = '\u0000'
                while (true) {
                    val index = slot.index
                    if (index >= length) {
                        chars = decoded
                        break
                    }
                    // A byte of exactly 1 selects the two-argument method found by id -572082207,
                    // which is resolved with a name from decodeName; any other byte value selects
                    // the one found by id 925428509.
                    if (bytes[index].toInt() == 1) {
                        val counter = decodeCounter + 53
                        decodeParity = counter % 128
                        if (counter % 2 == 0) {
                            val current = chars[index]
                            val value = try {
                                var method = Connect.lookup(-572082207)
                                if (method == null) {
                                    val first = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1642
                                    val second = KeyEvent.keyCodeFromString("") + 20
                                    val third = (TextUtils.indexOf("", "", 0, 0) + 65130).toChar()
                                    method = Connect.resolve(
                                        first, second, third, 1928228688, false, decodeName(0, 0, 0),
                                        arrayOf(intType, intType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = value
                            val trap = 50 / 0
                        } else {
                            val current = chars[index]
                            val value = try {
                                var method = Connect.lookup(-572082207)
                                if (method == null) {
                                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val first = 1641 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                                    val second = (KeyEvent.getMaxKeyCode() shr 16) + 20
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val third = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 65130).toChar()
                                    method = Connect.resolve(
                                        first, second, third, 1928228688, false, decodeName(0, 0, 0),
                                        arrayOf(intType, intType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = value
                        }
                    } else {
                        val current = chars[index]
                        val value = try {
                            var method = Connect.lookup(925428509)
                            if (method == null) {
                                method = Connect.resolve(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 41891,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 19,
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 30124).toChar(),
                                    -1742720084, false, "", arrayOf(intType, intType)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    // previous is read back from decoded at the current slot, before the step call
                    // moves slot.index on.
                    previous = decoded[slot.index]
                    // advances slot.index
                    try {
                        // The step method receives slot twice and must advance slot.index, which
                        // the loop reads on its next pass and nothing else in the loop changes.
                        var method = Connect.lookup(-1151441627)
                        if (method == null) {
                            val first = 48152 - TextUtils.indexOf("", '0')
                            val minVolume = AudioTrack.getMinVolume()
                            method = Connect.resolve(
                                first, 24 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (51459 - AndroidCharacter.getMirror('0').code).toChar(), 341228948, false, "",
                                arrayOf(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab, because
            // copy[2..4] moves to the front and copy[0..1] to the back. A rotation above length
            // makes split negative, and arraycopy then throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so cdeab from the rotation example ends as baedc;
            // doing the two steps in the other order would give a different string.
            if (reverse) {
                decodeParity = (decodeCounter + 75) % 128
                val reversed = CharArray(length)
                slot.index = 0
                while (true) {
                    val index = slot.index
                    if (index >= length) {
                        break
                    }
                    reversed[index] = chars[length - index - 1]
                    slot.index = index + 1
                }
                chars = reversed
            }
            // Subtracts shift (read again as params[2]) from each char code, so d (100) with a
            // shift of 3 becomes a (97); a shift of 0 or less skips this step.
            if (shift > 0) {
                slot.index = 0
                while (true) {
                    val index = slot.index
                    if (index >= length) {
                        break
                    }
                    chars[index] = (chars[index].code - params[2]).toChar()
                    slot.index = index + 1
                }
            }
            out[0] = String(chars)
        }

        /**
         * Sets byteTable, which decodeName reads, and byteTableKey; the init block calls this
         * before anything else.
         */
        @JvmStatic
        fun initByteTable() {
            byteTable = byteArrayOf()
            byteTableKey = 122
        }
    }
}
