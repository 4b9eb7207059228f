/*
 * Builds a RequestContext from an RpcRequest and an AidlCallerIdentity by reading the request's
 * public fields through reflection. Every class and field name comes at runtime from one of two
 * private decoders rather than from literals. decodeBlocks turns each pair of ints into four chars
 * through a keyed 16-round block scheme. decodeShifted maps a string char by char and can then
 * rotate and reverse it. Both decoders fetch their helper methods from MethodCache by numeric key
 * and share a BlockState or CharState with them. A failure inside any reflective call is rethrown
 * as its underlying cause.
 */
package com.s.rpc

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.s.cipher.BlockState
import com.s.cipher.CharState
import com.s.reflect.MethodCache
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.proto.net.rpc.base.RpcRequest

import java.lang.reflect.Method

import kotlin.jvm.internal.DefaultConstructorMarker
import kotlin.math.sign

import okio.ByteString

/**
 * Singleton whose only public entry point is buildBilling; the two decoders exist to serve it.
 */
object RequestContextFactory {

    /**
     * Key words for decodeBlocks; each entry goes through a resolved helper before use, and the
     * loop reads round keys 0 to 17, so the converted table needs at least 18 entries.
     */
    private val keyTable: IntArray? = intArrayOf()
    /**
     * Fixed second argument passed with every shifted char to the mapping helper in decodeShifted.
     */
    private val charKey = -1180419450

    // Reads the request's fields by reflection; missing device and version info are replaced by empty instances.
    @JvmStatic
    fun buildBilling(
        connect: AidlCallerIdentity,
        request: RpcRequest,
    ): RequestContext {
        // The decoded class name is computed once and reused for every Class.forName and getField
        // lookup on the request below.
        val className = decodeBlocks(intArrayOf(), ExpandableListView.getPackedPositionChild(0L) + 41)
        // getField only finds public fields, and getLong needs a primitive field that widens to
        // long, otherwise it throws IllegalArgumentException.
        val id = Class.forName(className)
            .getField(decodeBlocks(intArrayOf(1981434370, 770044658), (ViewConfiguration.getFadingEdgeLength() shr 16) + 2))
            .getLong(request)
        // The cast to non-null String throws if the field holds null.
        val first = Class.forName(className)
            .getField(decodeBlocks(intArrayOf(), Drawable.resolveOpacity(0, 0) + 13))
            .get(request) as String
        val second = Class.forName(className)
            .getField(decodeBlocks(intArrayOf(), 16 - View.getDefaultSize(0, 0)))
            .get(request) as String
        // Only a null field value reaches the fallback; a value of another type makes the cast
        // throw instead.
        val deviceInfo = Class.forName(className)
            .getField(decodeBlocks(intArrayOf(), 11 - TextUtils.indexOf("", "", 0)))
            .get(request) as DeviceInfo?
            ?: try {
                // All constructor arguments are left to their defaults (mask 262143).
                val args = arrayOfNulls<Any>(20)
                // 262143 is 2^18 - 1, one bit for each of the 18 real parameters in types, which
                // end with the Int mask and the DefaultConstructorMarker; every other slot stays
                // null.
                args[18] = 262143
                // The types array must match the declared constructor exactly, or
                // getDeclaredConstructor throws NoSuchMethodException.
                val deviceInfoClass = Class.forName(decodeBlocks(intArrayOf(), 40 - Color.green(0)))
                // Only the sign of this value is used, inside one decoder argument below.
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                val types = arrayOf<Class<*>>(
                    Class.forName(decodeBlocks(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 52)),
                    String::class.java,
                    Class.forName(decodeBlocks(intArrayOf(), 43 - View.MeasureSpec.getMode(0))),
                    Class.forName(decodeBlocks(intArrayOf(), Color.blue(0) + 46)),
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Class.forName(
                        decodeShifted(
                            true,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 110,
                            "",
                            elapsedCpuTime.sign + 53,
                            KeyEvent.getModifierMetaStateMask().toByte() + 30,
                        )
                    ),
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Class.forName(decodeBlocks(intArrayOf(), TextUtils.getOffsetAfter("", 0) + 38)),
                    String::class.java,
                    String::class.java,
                    ByteString::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java,
                )
                deviceInfoClass.getDeclaredConstructor(*types).newInstance(*args) as DeviceInfo
            } catch (e: Throwable) {
                // Reflection wraps an exception thrown by the constructor in
                // InvocationTargetException, so its cause is rethrown to surface the real error;
                // an exception with no cause is rethrown unchanged.
                throw e.cause ?: e
            }
        val versionInfo = Class.forName(className)
            .getField(decodeBlocks(intArrayOf(), 13 - SystemClock.elapsedRealtimeNanos().sign))
            .get(request) as VersionInfoPb?
            ?: try {
                // Six slots match the six parameter types below: four real ones, the Int mask and
                // the marker.
                val args = arrayOfNulls<Any>(6)
                // Mask 15 is binary 1111, one bit per real parameter, so all four take their
                // defaults.
                args[4] = 15
                // The third parameter is a primitive int, which newInstance cannot fill from null,
                // so it gets 0 even though the mask overrides it.
                args[2] = 0
                val versionInfoClass = Class.forName(decodeBlocks(intArrayOf(), (android.os.Process.myPid() shr 22) + 43))
                val types = arrayOf<Class<*>>(
                    Class.forName(decodeBlocks(intArrayOf(), TextUtils.indexOf("", "", 0) + 54)),
                    String::class.java,
                    Int::class.java,
                    ByteString::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java,
                )
                versionInfoClass.getDeclaredConstructor(*types).newInstance(*args) as VersionInfoPb
            } catch (e: Throwable) {
                // Rethrown as its cause for the same reason as in the DeviceInfo fallback.
                throw e.cause ?: e
            }
        // Unlike the other field names, this one comes from decodeShifted, with reverse set to
        // false.
        val timestamp = Class.forName(className)
            .getField(
                decodeShifted(
                    false,
                    113 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    "",
                    9 - KeyEvent.keyCodeFromString(""),
                    -ExpandableListView.getPackedPositionChild(0L),
                )
            )
            .getLong(request)
        // Arguments are positional, and first and second share a type, so swapping them would
        // still compile while filling the wrong fields.
        return RequestContext(id, first, second, deviceInfo, versionInfo, timestamp, connect)
    }

    // Decodes a name stored as int pairs, each pair run through 16 Feistel rounds keyed by keyTable.
    private fun decodeBlocks(blocks: IntArray, resultLength: Int): String {
        // state carries the two 32-bit halves and the pair index between this method and the
        // resolved helpers.
        val state = BlockState()
        val block = CharArray(4)
        // Each input int yields two chars, so out holds twice as many chars as blocks has ints,
        // and the final String is cut to resultLength.
        val out = CharArray(blocks.size * 2)
        // The first pass sends every keyTable entry through the helper under -1925094939, and the
        // size of its result becomes keyCount.
        var keys = keyTable
        if (keys != null) {
            val decodedKeys = IntArray(keys.size)
            for (index in keys.indices) {
                decodedKeys[index] = try {
                    // A helper is taken from MethodCache by numeric key and resolved with the
                    // listed parameter types only when find returns null.
                    val method = MethodCache.find(-1925094939)
                        ?: MethodCache.resolve(
                            57094 - View.combineMeasuredStates(0, 0),
                            19 - TextUtils.indexOf("", ""),
                            (-16746534 - Color.rgb(0, 0, 0)).toChar(),
                            575256916,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    (method as Method).invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            keys = decodedKeys
        }
        val keyCount = keys!!.size
        val roundKeys = IntArray(keyCount)
        // The second pass repeats the same per-entry conversion, and its results are copied into
        // roundKeys, so the rounds use converted keys, not raw ones.
        var sourceKeys = keyTable
        if (sourceKeys != null) {
            val decodedKeys = IntArray(sourceKeys.size)
            for (index in sourceKeys.indices) {
                decodedKeys[index] = try {
                    val method = MethodCache.find(-1925094939) ?: run {
                        val id = 57094 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        val size = TextUtils.getCapsMode("", 0, 0) + 19
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        MethodCache.resolve(
                            id,
                            size,
                            (30682 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(),
                            575256916,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, sourceKeys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKeys = decodedKeys
        }
        System.arraycopy(sourceKeys!!, 0, roundKeys, 0, keyCount)
        state.index = 0
        // Each step reads blocks at index and index + 1, so blocks needs an even size.
        while (state.index < blocks.size) {
            val position = state.index
            val high = blocks[position]
            // Each int is split into its high and low 16 bits as two chars; for example 0x00410042
            // gives 'A' then 'B'.
            block[0] = (high shr 16).toChar()
            block[1] = high.toChar()
            block[2] = (blocks[position + 1] shr 16).toChar()
            block[3] = blocks[position + 1].toChar()
            // Rejoining the chars rebuilds the two original ints as the left and right halves.
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // flipKeys is applied to roundKeys before the 16 rounds and again after them, once
            // each per block.
            BlockState.flipKeys(roundKeys)
            for (round in 0 until 16) {
                // Each round XORs the left half with round key 0 through 15 and passes it to
                // roundFunction; the helper under -584675339 then builds the new right half from
                // that value and the state.
                state.left = state.left xor roundKeys[round]
                val mixed = BlockState.roundFunction(state.left)
                val next = try {
                    val method = MethodCache.find(-584675339) ?: run {
                        val id = 48972 - KeyEvent.getDeadChar(0, 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        MethodCache.resolve(
                            id,
                            (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1) + 21,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 52086).toChar(),
                            1915639620,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The halves then trade places: the old right becomes left and the helper's output
                // becomes right.
                state.left = state.right
                state.right = next
            }
            // After the last round the final swap is undone, and keys 16 and 17 are XORed onto the
            // two halves.
            val left = state.left
            val right = state.right
            state.left = right
            state.right = left
            val newRight = left xor roundKeys[16]
            state.right = newRight
            val newLeft = right xor roundKeys[17]
            state.left = newLeft
            // The decoded halves are split back into four 16-bit chars, high half first.
            block[0] = (newLeft ushr 16).toChar()
            block[1] = newLeft.toChar()
            block[2] = (newRight ushr 16).toChar()
            block[3] = newRight.toChar()
            BlockState.flipKeys(roundKeys)
            // Writes start at twice state.index, so with index 2 the chars go to out[4] through
            // out[7].
            val outIndex = state.index
            out[outIndex * 2] = block[0]
            out[outIndex * 2 + 1] = block[1]
            out[outIndex * 2 + 2] = block[2]
            out[outIndex * 2 + 3] = block[3]
            // Nothing else in the loop changes state.index, so this helper call is what moves to
            // the next pair and lets the while condition end.
            try {
                val method = MethodCache.find(992342452)
                    ?: MethodCache.resolve(
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 44875,
                        31 - KeyEvent.normalizeMetaState(0),
                        (46942 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        -1808979707,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    )
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Throws if resultLength exceeds out's length, and drops any chars past it.
        return String(out, 0, resultLength)
    }

    // Decodes a name by shifting each char, mapping it with charKey, then rotating and optionally reversing the result.
    private fun decodeShifted(reverse: Boolean, offset: Int, source: String?, size: Int, shift: Int): String {
        // With size 0 the loop never runs and no char is read, so a null source is then accepted.
        val chars = source?.toCharArray()
        val state = CharState()
        // size, not the source length, sets the output length; a source shorter than size makes
        // chars!![position] throw.
        var result = CharArray(size)
        state.index = 0
        // As in decodeBlocks, state.index only moves through the helper under 1065660591 at the
        // end of each iteration.
        while (state.index < size) {
            val position = state.index
            state.current = chars!![position]
            // The Char conversion wraps modulo 65536; for example, offset 3 turns 'a' (97) into
            // 'd' (100).
            val shifted = (offset + state.current.code).toChar()
            result[position] = shifted
            val key = charKey
            // The shifted code and charKey go to the helper under 499140669, whose Char result
            // replaces the shifted value just stored in result.
            val mapped = try {
                val method = MethodCache.find(499140669) ?: run {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val id = 54251 - elapsedRealtime.sign
                    val length = 34 - View.resolveSizeAndState(0, 0, 0)
                    val seed = (TextUtils.indexOf("", "", 0, 0) + 61457).toChar()
                    MethodCache.resolve(
                        id,
                        length,
                        seed,
                        -1295478644,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                    )
                }
                (method as Method).invoke(null, shifted.code, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[position] = mapped
            try {
                val method = MethodCache.find(1065660591) ?: run {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    MethodCache.resolve(
                        zoomControlsTimeout.sign + 46144,
                        (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1) + 20,
                        (53535 - Color.argb(0, 0, 0, 0)).toChar(),
                        -1869846498,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // A positive shift rotates result left: with size 5 and shift 2, "abcde" becomes "cdeab";
        // a shift larger than size makes arraycopy throw, and zero or negative skips rotation.
        if (shift > 0) {
            state.shift = shift
            // The copy is needed because both arraycopy calls overwrite result while still reading
            // its old order.
            val copy = CharArray(size)
            System.arraycopy(result, 0, copy, 0, size)
            System.arraycopy(copy, 0, result, size - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, size - state.shift)
        }
        // Reversal runs after rotation, so "cdeab" from the example above becomes "baedc".
        if (reverse) {
            val reversed = CharArray(size)
            state.index = 0
            while (state.index < size) {
                val position = state.index
                // Here too the helper under 1065660591 is the only step that moves state.index
                // forward.
                reversed[position] = result[size - position - 1]
                try {
                    val method = MethodCache.find(1065660591)
                        ?: MethodCache.resolve(
                            46145 - View.resolveSizeAndState(0, 0, 0),
                            20 - TextUtils.indexOf("", ""),
                            (TextUtils.getCapsMode("", 0, 0) + 53535).toChar(),
                            -1869846498,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        return String(result)
    }
}
