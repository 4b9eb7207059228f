/*
 * Holds a list of ReaderSettings that Gson fills from JSON, and gives it value equality, a hash
 * and a text form. toString places the list's own text between a prefix and a suffix that the
 * companion's decode produces at run time. decode builds characters by reading its input back to
 * front and using each value to index a character table. It first remaps that table through a
 * method fetched via Connect, then subtracts a key derived from offsetSeed. The companion's
 * counters are shared by every instance and are stepped modulo 128 on each call to equals,
 * hashCode, toString and decode.
 */
package com.s.fs

import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import com.s.d.Connect
import com.s.ei.Terminal

import java.lang.reflect.Method

class ReaderInitialiser(
    @SerializedName("READER_INITIALISE_PROFILES") private val settings: List<ReaderSettings>
) : ProfileBase() {
    /**
     * An identity match returns true at once; otherwise the result depends on the other object
     * being a ReaderInitialiser and on its settings list, which List equality compares element by
     * element in order.
     */
    override fun equals(other: Any?): Boolean {
        val counter = callCounter
        val next = counter + 51
        // Adding and then taking % 128 keeps the shared counters within 0..127, provided they
        // start non-negative as the companion's initial values do.
        callParity = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        if (other !is ReaderInitialiser) {
            callParity = (counter + 17) % 128
            return false
        }
        if (settings != other.settings) {
            val parity = callParity + 93
            callCounter = parity % 128
            return parity % 2 == 0
        }
        return true
    }

    /**
     * Hashes the same settings list that equals compares, so two instances that are equal by
     * settings produce the same hash.
     */
    override fun hashCode(): Int {
        val next = callParity + 55
        callCounter = next % 128
        if (next % 2 == 0) {
            settings.hashCode()
            throw NullPointerException()
        }
        return settings.hashCode()
    }

    /**
     * Builds prefix + settings + suffix in one StringBuilder; the capacity of 59 only sizes the
     * first buffer, and the builder grows if the list's text is longer.
     */
    override fun toString(): String {
        val list = settings
        val builder = StringBuilder(59)
        // prefixOffset is handed to decode, which adds it to each input byte before indexing the
        // character table.
        val prefixOffset = TextUtils.indexOf("", "") + 127
        val prefix = arrayOfNulls<Any>(1)
        decode("", null, null, prefixOffset, prefix)
        // decode returns its text through the one-slot array, so prefix[0] is cast to String;
        // intern() returns the pooled instance of that text.
        val withList = builder.append((prefix[0] as String).intern()).append(list)
        val suffixOffset = 127 - View.getDefaultSize(0, 0)
        val suffix = arrayOfNulls<Any>(1)
        // The suffix goes through the same decode call as the prefix, with its own offset.
        decode("", null, null, suffixOffset, suffix)
        val s = withList.append((suffix[0] as String).intern()).toString()
        callParity = (callCounter + 67) % 128
        return s
    }

    /**
     * Static state behind every instance: the counters stepped by equals, hashCode, toString and
     * decode, and the table, seed and flags that decode reads.
     */
    private companion object {
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 1
        private var callParity = 0
        /**
         * Starts non-null, so decode always runs its remapping step; the remapped copy is kept
         * only in a local, and this field keeps its original entries.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed to a method resolved through Connect on each decode call to obtain the key
         * subtracted from every output character.
         */
        private var offsetSeed = -860647983
        /**
         * decode checks useByteSource before this flag, and each enabled path returns when it
         * finishes, so one call reads at most one source.
         */
        private var useCharSource = true
        private var useByteSource = true

        // Decodes an obfuscated string and stores it in out[0].
        private fun decode(byteText: String?, charText: String?, codes: IntArray?, offset: Int, out: Array<Any?>) {
            val chars = charText?.toCharArray()
            // ISO-8859-1 turns each char below 256 into one byte of the same value, but Kotlin
            // bytes are signed, so chars from 128 upward become negative and lower the table index
            // in the byte path.
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            // terminal holds the loop position (index) and bound (limit), so the reflective step
            // method can move the position by acting on this object.
            val terminal = Terminal()
            var table = charTable
            val intType = Int::class.javaPrimitiveType
            // Each table entry's code is passed to the method Connect gives for id 1769269559, and
            // the returned Char goes into a fresh array that replaces only the local table.
            if (table != null) {
                decodeCounter = (decodeParity + 83) % 128
                val size = table.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val counter = decodeParity + 69
                    decodeCounter = counter % 128
                    if (counter % 2 != 0) {
                        val entry = table[index]
                        val value = try {
                            // Connect.lookup is tried first; only when it returns null is
                            // Connect.resolve called with arguments built from framework calls and
                            // a parameter-type list holding one Int.
                            var method = Connect.lookup(1769269559)
                            if (method == null) {
                                val first = 23852 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = Connect.resolve(
                                    first, (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 48,
                                    (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(), -964939386,
                                    false, "", arrayOf(intType)
                                )
                            }
                            (method as Method).invoke(null, entry.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception thrown by its target in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // original exception, and e itself is rethrown when it has no cause.
                            throw e.cause ?: e
                        }
                        mapped[index] = value
                        index = 0
                        continue
                    }
                    val entry = table[index]
                    val value = try {
                        var method = Connect.lookup(1769269559)
                        if (method == null) {
                            method = Connect.resolve(
                                TextUtils.indexOf("", '0', 0) + 23853, View.resolveSize(0, 0) + 49,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), -964939386, false,
                                "", arrayOf(intType)
                            )
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                decodeParity = (decodeCounter + 63) % 128
                table = mapped
            }
            // The key is fetched once per call, before any source path runs, and the same key is
            // subtracted from every character.
            val seed = offsetSeed
            val key = try {
                val method = Connect.lookup(1977928733) ?: Connect.resolve(
                    940 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    19 - View.resolveSizeAndState(0, 0, 0), TextUtils.indexOf("", "", 0, 0).toChar(), -622062420,
                    false, "", arrayOf(intType)
                )
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteSource) {
                // The byte path needs byteText, so bytes!! throws NullPointerException when it was
                // passed as null.
                terminal.limit = bytes!!.size
                val result = CharArray(terminal.limit)
                terminal.index = 0
                decodeCounter = (decodeParity + 1) % 128
                while (true) {
                    val position = terminal.index
                    val limit = terminal.limit
                    // With a limit of 0 the loop exits on its first check and stores an empty
                    // string.
                    if (position >= limit) {
                        out[0] = String(result)
                        return
                    }
                    // Output slot position reads the input from the opposite end. With limit 3,
                    // slot 0 reads bytes[2]; if bytes[2] + offset selects a table entry with code
                    // 100 and the key is 3, the stored char has code 97.
                    result[position] = (table!![bytes[limit - 1 - position] + offset].code - key).toChar()
                    // advances terminal.index
                    try {
                        // The step method is found by id -2016932835 and receives terminal twice;
                        // the loop depends on it to move terminal.index forward, because nothing
                        // else in the loop changes that field.
                        var method = Connect.lookup(-2016932835)
                        if (method == null) {
                            method = Connect.resolve(
                                View.combineMeasuredStates(0, 0) + 55699,
                                17 - TextUtils.lastIndexOf("", '0', 0),
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 64538).toChar(), 683725996,
                                false, "", arrayOf(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, terminal, terminal)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            if (useCharSource) {
                // The char path subtracts offset from each char code before indexing the table,
                // whereas the byte path adds it to the byte.
                terminal.limit = chars!!.size
                val result = CharArray(terminal.limit)
                terminal.index = 0
                decodeCounter = (decodeParity + 7) % 128
                while (true) {
                    val position = terminal.index
                    val limit = terminal.limit
                    if (position >= limit) {
                        out[0] = String(result)
                        return
                    }
                    result[position] = (table!![chars[limit - 1 - position].code - offset].code - key).toChar()
                    // advances terminal.index
                    try {
                        var method = Connect.lookup(-2016932835)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = Connect.resolve(
                                55699 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 18,
                                (64538 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(), 683725996,
                                false, "", arrayOf(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, terminal, terminal)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Reached only when both flags are unset; codes!! throws when no array was given, and
            // this loop advances the position directly instead of through a reflective call.
            terminal.limit = codes!!.size
            val result = CharArray(terminal.limit)
            terminal.index = 0
            while (true) {
                val position = terminal.index
                val limit = terminal.limit
                if (position >= limit) {
                    break
                }
                // Same back-to-front read as the other paths: with three codes, result[0] comes
                // from codes[2] and result[2] from codes[0].
                result[position] = (table!![codes[limit - 1 - position] - offset].code - key).toChar()
                terminal.index = position + 1
                decodeParity = (decodeCounter + 107) % 128
            }
            out[0] = String(result)
        }
    }
}
