/*
 * A named list of settings items, mapped to JSON keys through Gson annotations, with value-based
 * equality and one shared empty instance. The text pieces used by toString and the empty
 * instance's name are produced at run time by decode. decode reads a companion key, which must be
 * set before any decode runs. The companion init makes sure of this by setting the key first and
 * only then building the empty instance.
 */
package com.s.fs

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.s.reflect.ReflectionCache
import com.s.text.CharDecoder
import java.lang.reflect.Method

class ReaderSettings(
    @SerializedName("name") val name: String,
    @SerializedName("data") private val items: List<SettingsItem>
) {

    /**
     * Two instances are equal when their names match and their item lists are equal element by
     * element. This is consistent with hashCode, so instances can serve as map or set keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderSettings) return false
        if (name != other.name) return false
        if (items != other.items) return false

        return true
    }

    /**
     * Combines the name hash and the list hash with the usual multiplier of 31, mirroring the
     * fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    /**
     * Places the name and the item list between three decoded fragments. Each fragment's count
     * comes from an expression built on a platform call, and intern makes the fragments share the
     * pooled string instances.
     */
    override fun toString(): String {
        return StringBuilder(59)
            .append(decode("", 1 - KeyEvent.getDeadChar(0, 0)).intern())
            .append(name)
            .append(decode("", 1 - TextUtils.indexOf("", "", 0)).intern())
            .append(items)
            .append(decode("", 1 - ExpandableListView.getPackedPositionType(0L)).intern())
            .toString()
    }

    companion object {

        /**
         * decode reads this on every call, so it must be assigned before the first decode.
         */
        private var decodeKey = 0L

        private val empty: ReaderSettings

        /**
         * The order matters here, because building the empty instance calls decode, which needs
         * the key already set.
         */
        init {
            initDecodeKey()
            empty = ReaderSettings(
                decode("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).intern(),
                mutableListOf()
            )
        }

        /**
         * Every call returns the same object, which was built once in the companion init.
         */
        @JvmStatic
        fun getEmpty(): ReaderSettings {
            return empty
        }

        @JvmStatic
        fun initDecodeKey() {
            decodeKey = -4820828942685733072L
        }

        // Decodes an encoded string literal; the per-char step and the state advance are resolved reflectively
        private fun decode(s: String?, count: Int): String {
            // A null input gives null chars, which are passed on to prepare unchanged.
            val chars = s?.toCharArray()
            val state = CharDecoder()
            // The loop treats the first four chars of the prepared array as a header and decodes
            // only from index 4 onward.
            val decoded = CharDecoder.prepare(decodeKey xor 0x9a9aaf4ca0c072b3uL.toLong(), chars, count)
            state.position = 4
            while (state.position < decoded.size) {
                val position = state.position
                state.index = position - 4
                // Each char is combined with one of the four header chars, cycling by position
                // modulo 4, so position 9 uses header char 1.
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                val index = (position - 4).toLong()
                val key = decodeKey
                try {
                    // The cache is checked first, and resolve runs only when get returns null.
                    val step = ReflectionCache.get(-1641493928) ?: ReflectionCache.resolve(
                        40939 - (Process.myPid() shr 22),
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 29,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                        824185577,
                        false,
                        "",
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                    // The step takes the mixed value, a zero-based index and the key, and the char
                    // it returns overwrites the array in place.
                    decoded[position] = (step as Method).invoke(null, mixed, index, key) as Char
                } catch (e: Throwable) {
                    // Reflective invocation wraps any thrown exception, so the underlying cause is
                    // rethrown when there is one.
                    throw e.cause ?: e
                }
                try {
                    // This call receives the state twice and is the only step in the loop that can
                    // move state.position, so the loop ends only through it.
                    val advance = ReflectionCache.get(-1132998503) ?: ReflectionCache.resolve(
                        18491 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 19,
                        Color.red(0).toChar(),
                        327092264,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result drops the four header chars, so a 10-char array yields a 6-char string.
            return String(decoded, 4, decoded.size - 4)
        }

    }

}
