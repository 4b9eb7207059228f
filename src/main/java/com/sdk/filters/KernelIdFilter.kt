/*
 * Filters payment candidates by kernel id: handle passes an Amount on through the chain when its
 * selected kernel id equals a built-in id or the kernel id of its configuration, and discards it
 * otherwise. The built-in id is not kept as plain text but rebuilt on every call by the
 * companion's decode, which walks the input char by char and mixes it with small key and work
 * tables through helper methods looked up in MethodCache and invoked reflectively. Counters in the
 * companion are shared by all instances and change on every call of handle and decode.
 */
package com.sdk.filters

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.sdk.candidates.Amount
import com.sdk.chain.Chain
import com.sdk.chain.Handler
import com.s.ei.IndexedSymbol
import com.sdk.reflect.MethodCache
import java.lang.reflect.Method

/**
 * Passes a candidate on when its selected kernel id equals a built-in id or the kernel id
 * of its configuration; otherwise the candidate is discarded.
 */
class KernelIdFilter : Handler<Amount> {

    /**
     * State shared by every instance: the counters choose branches in handle and decode, and the
     * three keys are fixed masks folded into each output char of decode.
     */
    private companion object {
        private var decodeState = 0
        private var decodeCounter = 1
        private var longKey = 5332965448896466789L
        private var charKey = '\u05a5'
        private var handleState = 1
        private var intKey = 216518501
        private var handleCounter = 0

        /**
         * Decodes [text] with the tables [keys] and [table], the [key] and the [offset],
         * and stores the result in the first slot of [out].
         */
        private fun decode(key: Char, table: String?, keys: String?, text: String?, offset: Int, out: Array<Any?>) {
            // The counter updates stay modulo 128 and only steer the branch checks; none of them
            // feeds into the decoded chars.
            var state = (decodeCounter + 77) % 128
            decodeState = state
            val input: CharArray?
            if (text != null) {
                state += 23
                decodeCounter = state % 128
                input = text.toCharArray()
            } else {
                input = null
            }
            val keyChars = keys?.toCharArray()
            val tableChars: CharArray?
            if (table != null) {
                val check = decodeCounter + 91
                decodeState = check % 128
                if (check % 2 != 0) {
                    table.toCharArray()
                    throw NullPointerException()
                }
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val symbol = IndexedSymbol()
            // keys, table and text must not be null, since the non-null assertions here and below
            // throw NullPointerException before any char is produced.
            val keyLength = keyChars!!.size
            val keyTable = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val workTable = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyTable, 0, keyLength)
            System.arraycopy(tableChars, 0, workTable, 0, tableLength)
            // The caller's key alters only the first key char and offset only the third table
            // char; the rest of both tables comes unchanged from the arguments.
            keyTable[0] = (keyTable[0].code xor key.code).toChar()
            workTable[2] = (workTable[2].code + offset.toChar().code).toChar()
            val length = input!!.size
            val output = CharArray(length)
            symbol.index = 0
            while (symbol.index < length) {
                var first = 0
                var second = 0
                try {
                    // Each helper is looked up by its id and resolved only when that lookup
                    // returns null, so later iterations can reuse the found Method.
                    var method = MethodCache.cached(2024472697)
                    if (method == null) {
                        method = MethodCache.resolve(19198 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 32,
                                (43409 - View.MeasureSpec.getMode(0)).toChar(), -677127992, false, "g",
                                arrayOf<Class<*>?>(Any::class.java))
                    }
                    // first and second come from the helpers acting on symbol; first picks a char
                    // of workTable and second a slot of both tables, so they must stay below the
                    // table sizes, which are 4 for the tables handle passes.
                    first = (method as Method).invoke(null, symbol) as Int
                    var nextMethod = MethodCache.cached(461115716)
                    if (nextMethod == null) {
                        nextMethod = MethodCache.resolve(30581 - TextUtils.indexOf("", "", 0, 0),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 39,
                                (48 - AndroidCharacter.getMirror('0').code).toChar(), -1267414539, false, "n",
                                arrayOf<Class<*>?>(Any::class.java))
                    }
                    second = (nextMethod as Method).invoke(null, symbol) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception instead of the
                    // wrapper.
                    throw e.cause ?: e
                }

                // The key index wraps with % 4 to fit the four-char key table, for example index 5
                // reads slot 1.
                val mixedKey = keyTable[symbol.index % 4].code * 32718
                val tableChar = workTable[first]
                val intType = Int::class.javaPrimitiveType
                try {
                    val args = arrayOf<Any?>(symbol, mixedKey, tableChar.code)
                    var method = MethodCache.cached(1753656282)
                    if (method == null) {
                        method = MethodCache.resolve(TextUtils.lastIndexOf("", '0', 0) + 27370,
                                View.combineMeasuredStates(0, 0) + 26,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), -946965653, false, "m",
                                arrayOf<Class<*>?>(Any::class.java, intType, intType))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondKey = keyTable[second].code * 32718
                val secondChar = workTable[first]
                val replacement = try {
                    var method = MethodCache.cached(-1639794753)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = MethodCache.resolve((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                                + 37781, 21 - ExpandableListView.getPackedPositionGroup(0L),
                                (-1 - MotionEvent.axisFromString("")).toChar(), 826961678, false, "o",
                                arrayOf<Class<*>?>(intType, intType))
                    }
                    (method as Method).invoke(null, secondKey, secondChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Writing the helper's char back and storing the value the helpers left in
                // symbol.symbol make each later step depend on all earlier ones.
                workTable[second] = replacement
                keyTable[second] = symbol.symbol
                val mixedChar = keyTable[second]
                val position = symbol.index
                // Each output char is the input char xored with the current key char and three
                // masks from the companion keys; only the low 16 bits survive the final
                // toInt().toChar().
                output[position] = (mixedChar.code.toLong() xor input[position].code.toLong()
                        xor (longKey xor 0x4a027fd20ce7cf65L)
                        xor (intKey.toLong() xor 0x4a027fd20ce7cf65L).toInt().toLong()
                        xor (charKey.code.toLong() xor 0x4a027fd20ce7cf65L).toInt().toChar().code.toLong())
                        .toInt().toChar()
                // The index lives on the shared IndexedSymbol because the helpers read it; it is
                // advanced only here.
                symbol.index = position + 1
            }
            // The result goes to out[0] rather than being returned; callers cast that slot to
            // String.
            out[0] = String(output)
        }
    }

    /**
     * Both branches decode the same tables and compare the result with the selected kernel id;
     * they differ only in how key is derived from the thread id.
     */
    override fun handle(chain: Chain, item: Amount) {
        val sum = handleCounter + 31
        handleState = sum % 128
        val parity = sum % 2
        if (parity == 0) {
            val kernelId = item.selectedKernelId()
            // Int shifts use only the low five bits of their count, so shr 103 shifts by 7, since
            // 103 mod 32 is 7.
            val key = ((Process.myTid() shr 103) * 51318).toChar()
            val offset = Color.red(0)
            val out = arrayOfNulls<Any>(1)
            decode(key, "\u0000\u0000\u0000\u0000", "\u26cf\u920b\u764d\u73c8", "\u9dfc\ub660", offset, out)
            // The comparison uses equals, so the match is by content; intern() does not change the
            // outcome.
            if (kernelId == (out[0] as String).intern()) {
                item.selectedKernelId()
                chain.emit(item)
                return
            }
        } else {
            val kernelId = item.selectedKernelId()
            val key = (51318 - (Process.myTid() shr 22)).toChar()
            val offset = Color.red(0)
            val out = arrayOfNulls<Any>(1)
            decode(key, "\u0000\u0000\u0000\u0000", "\u26cf\u920b\u764d\u73c8", "\u9dfc\ub660", offset, out)
            if (kernelId == (out[0] as String).intern()) {
                item.selectedKernelId()
                chain.emit(item)
                return
            }
        }
        // Fallback for candidates that missed the built-in id: they pass only when the selected id
        // equals the configuration's kernelId, and any mismatch discards them and ends handling.
        if (item.visaKernel.kernelId != item.selectedKernelId()) {
            item.selectedKernelId()
            item.visaKernel.kernelId
            chain.discard()
            val next = handleCounter + 87
            handleState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return
        }
        item.selectedKernelId()
        chain.emit(item)
    }
}
