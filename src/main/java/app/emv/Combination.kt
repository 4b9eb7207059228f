/*
 * Pairs a kernel identifier with an AID as a value type whose equality and hash come from both
 * nullable fields. Every call to equals, hashCode and toString also moves the shared companion
 * counters flowIndex and flowState, each kept between 0 and 127 by a modulo 128 step. The
 * companion's static initializer sets key through initKey. It then rebuilds a character array one
 * position at a time by calling two methods resolved through MethodCache, and interns the result.
 */
package app.emv

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.runtime.reflect.MethodCache
import com.runtime.text.StringDecoder
import java.lang.reflect.Method

/**
 * The combination contains the following: kernel identifier and AID
 */
class Combination(
    val kernelId: String?,
    val aid: String?
) {
    /**
     * Two combinations match when both kernelId and aid are equal by ==, which also treats two
     * nulls as equal. The same reference returns true at once, and any object that is not a
     * Combination returns false.
     */
    override fun equals(other: Any?): Boolean {
        val step = flowState + 109
        var index = step % 128
        flowIndex = index
        if (step % 2 != 0) {
            val trap = 36 / 0
            if (this === other) {
                flowState = (flowIndex + 119) % 128
                return true
            }
        } else if (this === other) {
            flowState = (flowIndex + 119) % 128
            return true
        }

        // After this check the smart cast lets other.kernelId and other.aid be read directly.
        if (other !is Combination) {
            return false
        }

        // index still holds flowIndex from above, so the next flowState is flowIndex plus 59
        // modulo 128; for example 100 + 59 = 159 gives 31.
        index += 59
        flowState = index % 128
        if (index % 2 == 0) {
            val sameKernel = kernelId == other.kernelId
            val trap = 91 / 0
            if (!sameKernel) {
                return false
            }
        } else if (kernelId != other.kernelId) {
            return false
        }

        if (aid != other.aid) {
            return false
        }

        flowState = (flowIndex + 119) % 128
        return true
    }

    override fun hashCode(): Int {
        val step = flowIndex + 93
        flowState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // Uses the usual 31-multiplier mix: kernelId's hash (0 for null) times 31, plus aid's hash
        // (0 for null). When both fields are null the result is 0.
        var result = kernelId?.hashCode() ?: 0
        result *= 31
        var aidHash = 0
        if (aid != null) {
            val next = flowState + 115
            flowIndex = next % 128
            if (next % 2 != 0) {
                aid.hashCode()
                throw NullPointerException()
            }
            aidHash = aid.hashCode()
        }
        return result + aidHash
    }

    override fun toString(): String {
        // The text is built before the counter update, so the returned string does not depend on
        // the counters.
        val text = "Combination(kernelID=$kernelId, aid=$aid)"
        flowState = (flowIndex + 13) % 128
        return text
    }

    companion object {
        /**
         * Combined with a fixed constant for the decode call and passed to every per-character
         * call. It is assigned by initKey before the static initializer reads it.
         */
        @JvmField
        var key: Long = 0L

        // State counters updated by equals, hashCode and toString.
        @JvmField
        var flowIndex: Int = 0

        /**
         * Starts at 1, so the first flowIndex + step sums begin from a nonzero state.
         */
        @JvmField
        var flowState: Int = 1

        /**
         * Counters moved by the companion initializer's loop, also reduced modulo 128.
         */
        @JvmField
        var initState: Int = 0

        @JvmField
        var initCounter: Int = 0

        // Decodes the embedded string once when the class is loaded.
        init {
            initState = 1
            // initKey runs first because the decode call and every pass of the loop read key.
            initKey()
            val offset = -ImageFormat.getBitsPerPixel(0)
            initState = (initCounter + 39) % 128
            val encoded = "\ud87a\ud84a\u0e0d\ub862\ub24d\u36d9".toCharArray()
            val decoder = StringDecoder()
            val chars = StringDecoder.decode(key xor 0x9a9aaf4ca0c072b3uL.toLong(), encoded, offset)
            // Position 4 is the first character written back. Positions 0 to 3 serve only as
            // mixing values, picked by position % 4, and are left out of the final string.
            decoder.position = 4
            var counter = initState + 111
            while (true) {
                initCounter = counter % 128
                val position = decoder.position
                if (position >= chars.size) {
                    break
                }
                decoder.index = position - 4
                // Each character is XORed with one of the first four characters, chosen by
                // position % 4. The resolved method then turns that value, the zero-based index
                // position - 4, and key into the replacement character.
                val mixed = (chars[position].code xor chars[position % 4].code).toLong()
                val index = (position - 4).toLong()
                val seed = key
                try {
                    val args = arrayOf<Any?>(mixed, index, seed)
                    var method = MethodCache.lookup(-1641493928)
                    if (method == null) {
                        val longType = Long::class.javaPrimitiveType
                        method = MethodCache.resolve(
                            40939 - KeyEvent.getDeadChar(0, 0),
                            TextUtils.lastIndexOf("", '0') + 30,
                            Color.blue(0).toChar(),
                            824185577,
                            false,
                            "b",
                            arrayOf(longType, longType, longType)
                        )
                    }
                    chars[position] = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause of the reflection wrapper, so the invoked method's own
                    // exception propagates.
                    throw e.cause ?: e
                }
                try {
                    // The decoder is passed as both arguments. The loop body never writes
                    // position, so the loop can end only when this call moves position forward.
                    val args = arrayOf<Any?>(decoder, decoder)
                    var method = MethodCache.lookup(-1132998503)
                    if (method == null) {
                        method = MethodCache.resolve(
                            ExpandableListView.getPackedPositionGroup(0L) + 18491,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 19,
                            View.MeasureSpec.getSize(0).toChar(),
                            327092264,
                            false,
                            "e",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                counter = initState + 13
            }
            // The string takes the characters from index 4 to the end and is interned.
            String(chars, 4, chars.size - 4).intern()
        }

        @JvmStatic
        fun initKey() {
            key = -2040575332508777238L
        }
    }
}
