package com.s.ce

import app.actions.IntTable
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.s.cc.KeyBundle
import com.s.cc.KeySegments
import com.s.cd.PayloadChecker
import com.s.d.MethodCache
import com.s.do_.SegmentReader
import com.s.dr.BcdCodec
import com.s.dr.CalendarMath
import com.s.dr.HexStrings
import com.s.dr.LazyFactory
import com.s.dt.ByteChain
import com.s.ei.CipherState
import com.s.ei.Slot
import java.lang.reflect.Method
import java.math.BigInteger
import java.util.Arrays
import java.util.Calendar

class KeyValidator(bundle: KeyBundle) {

    lateinit var result: ByteArray
    private var length: Int = 0
    @JvmField val base: ByteArray = bundle.baseEntry.content ?: ByteArray(0)
    private val exponent: ByteArray = bundle.exponentEntry.content ?: ByteArray(0)
    @JvmField val partA: ByteArray = bundle.firstPartEntry.content ?: ByteArray(0)
    @JvmField val partB: ByteArray = bundle.secondPartEntry.content ?: ByteArray(0)
    @JvmField val target: ByteArray = bundle.target
    @JvmField val modulus: ByteArray = bundle.modulus
    private val mode: Int = bundle.mode
    private val checker: PayloadChecker = bundle.checker
    private val parsedSegments: Lazy<KeySegments> = LazyFactory.create { buildSegments() }
    private val payloadBytes: Lazy<ByteArray> = LazyFactory.create { buildPayload() }

    fun currentResult(): ByteArray {
        val step = flowState + 123
        var next = step % 128
        flowSeed = next
        val bytes: ByteArray
        if (step % 2 == 0) {
            bytes = result
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val unused = 18 / 0
        } else {
            bytes = result
        }
        next += 55
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return bytes
    }

    fun hasValidLength(): Boolean {
        val bytes = base
        if (bytes.isEmpty()) {
            flowSeed = (flowState + 115) % 128
        } else {
            val step = flowSeed + 121
            flowState = step % 128
            if (step % 2 == 0 && bytes.size == modulus.size) {
                return true
            }
        }
        val step = flowState + 59
        flowSeed = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return false
    }

    private fun matchesTarget(bytes: ByteArray, length: Int): Boolean {
        val step = flowSeed + 119
        flowState = step % 128
        val parity = step % 2
        val expected: ByteArray = try {
            if (if (parity != 0) (length ushr 5) == 0 else length % 2 == 0) {
                target.copyOfRange(0, length)
            } else {
                val hex: String
                if (length == 19) {
                    val prefix = BcdCodec.toText(target.copyOfRange(0, length))
                    val key = 1 - java.lang.Long.signum(SystemClock.elapsedRealtimeNanos())
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", key, out)
                    hex = prefix + (out[0] as String).intern()
                } else {
                    val prefix = BcdCodec.toText(target.copyOfRange(0, length + 1)).dropLast(2)
                    val key = -1 - TextUtils.lastIndexOf("", '0', 0)
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", key, out)
                    hex = prefix + (out[0] as String).intern()
                    flowState = (flowSeed + 51) % 128
                }
                HexStrings.parse(hex)
            }
        } catch (e: Exception) {
            return false
        }
        if (length <= target.size && Arrays.equals(bytes, expected)) {
            val check = flowSeed + 59
            flowState = check % 128
            if (check % 2 == 0) {
                flowState = (flowSeed + 99) % 128
                return true
            }
        }
        flowState = (flowSeed + 99) % 128
        return false
    }

    fun verifyDigest(bytes: ByteArray): Boolean {
        flowState = (flowSeed + 75) % 128
        // The digest provider and its method are looked up by decoded names.
        val provider: Any? = try {
            val args = arrayOf<Any?>("")
            val classOut = arrayOfNulls<Any>(1)
            decodeChars(intArrayOf(), true, "", classOut)
            val type = Class.forName(classOut[0] as String)
            val methodOut = arrayOfNulls<Any>(1)
            decodeChars(intArrayOf(), false, "", methodOut)
            type.getMethod(methodOut[0] as String, String::class.java).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val input = ByteChain().append(getSegments().billingSegment).append(getSegments().buildSegment)
            .append(getSegments().authSegment).append(getSegments().connectSegment).append(getSegments().saasSegment)
            .append(getSegments().sdksSegment).append(getSegments().terminalSegment).append(getSegments().youSegment)
            .append(getSegments().stripeSegment).append(partB).append(partA).build() + bytes
        flowSeed = (flowState + 47) % 128
        val digest: ByteArray = try {
            val args = arrayOf<Any?>(input)
            val classOut = arrayOfNulls<Any>(1)
            decodeChars(intArrayOf(), true, "", classOut)
            val type = Class.forName(classOut[0] as String)
            val methodOut = arrayOfNulls<Any>(1)
            decodeChars(intArrayOf(), true, "", methodOut)
            type.getMethod(methodOut[0] as String, ByteArray::class.java).invoke(provider, *args) as ByteArray
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        result = digest
        return Arrays.equals(getSegments().expectedDigest, result)
    }

    fun getSegments(): KeySegments {
        flowState = (flowSeed + 33) % 128
        val value = parsedSegments.value
        flowState = (flowSeed + 47) % 128
        return value
    }

    fun checkPayload(): Boolean {
        flowSeed = (flowState + 41) % 128
        val accepted = checker.check(getSegments())
        flowSeed = (flowState + 23) % 128
        return accepted
    }

    fun buildSegments(): KeySegments {
        var bytes: ByteArray
        try {
            // base^exponent mod modulus, all read as unsigned big-endian numbers.
            val modulusValue = BigInteger(1, modulus)
            val exponentValue = BigInteger(1, exponent)
            bytes = BigInteger(1, base).modPow(exponentValue, modulusValue).toByteArray()
            if (bytes[0].toInt() == 0) {
                val step = flowSeed + 87
                flowState = step % 128
                bytes = if (step % 2 != 0) bytes.copyOfRange(0, bytes.size) else bytes.copyOfRange(1, bytes.size)
                flowState = (flowSeed + 111) % 128
            }
        } catch (e: NumberFormatException) {
            bytes = ByteArray(0)
        }
        return KeySegments(bytes, SegmentReader(), mode)
    }

    fun getAllSegments(): Array<ByteArray?> {
        val args = arrayOf<Any?>(this)
        val uid = Process.myUid()
        val tag = IntTable.lookup(1207407727)
        val totalMemory = Runtime.getRuntime().totalMemory().toInt()
        return dispatch(2126982826, -2126982826, uid, Process.getStartUptimeMillis().toInt(), tag, args,
            totalMemory) as Array<ByteArray?>
    }

    fun checkSignature(): Boolean {
        flowSeed = (flowState + 111) % 128
        val text = BcdCodec.toText(getSegments().buildSegment)
        val decoded = HexStrings.parse(text)
        var markers = 0
        for (position in 0 until text.length) {
            val step = flowState + 79
            flowSeed = step % 128
            if (if (step % 2 == 0) text[position].equals('*', false) else text[position].equals('F', true)) {
                markers++
            }
        }
        val textLength = text.length
        if (markers in 1..20) {
            flowState = (flowSeed + 33) % 128
            if (textLength == 20) {
                val trimmed = text.Q()
                length = trimmed.length
                return matchesTarget(stripPadding(HexStrings.parse(if (length % 2 != 0) trimmed + "" else trimmed)),
                    length)
            }
        }
        if (markers < 1 || markers > 5 || textLength != 8) {
            if (markers == 0) {
                flowState = (flowSeed + 57) % 128
                length = text.length
                val expected = target.copyOfRange(0, length)
                val actual = BcdCodec.convert(decoded)
                if (length <= target.size) {
                    flowSeed = (flowState + 29) % 128
                    if (Arrays.equals(actual, expected)) {
                        return true
                    }
                }
            }
            return false
        }
        val trimmed = text.Q()
        length = trimmed.length
        return matchesTarget(stripPadding(HexStrings.parse(if (length % 2 != 0) trimmed + "" else trimmed)), length)
    }

    fun checkFlag(): Boolean {
        val args = arrayOf<Any?>(this)
        val activeCount = Thread.activeCount()
        val maxMemory = Runtime.getRuntime().maxMemory().toInt()
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        return dispatch(1243489777, -1243489776, activeCount, Runtime.getRuntime().totalMemory().toInt(), maxMemory,
            args, freeMemory) as Boolean
    }

    fun checkDate(): Boolean {
        flowSeed = (flowState + 113) % 128
        val bytes = getSegments().authSegment
        val first = HexStrings.format(bytes[0]).toInt()
        val second = HexStrings.format(bytes[1]).toInt()
        val notExpired = CalendarMath.advance(Calendar.getInstance(), first, second).after(Calendar.getInstance())
        val step = flowSeed + 39
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return notExpired
    }

    fun buildPayload(): ByteArray {
        flowSeed = (flowState + 93) % 128
        val bytes = getSegments().head + partB
        val step = flowState + 89
        flowSeed = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return bytes
    }

    fun getPayload(): ByteArray {
        val step = flowSeed + 39
        flowState = step % 128
        if (step % 2 != 0) {
            payloadBytes.value
            throw NullPointerException()
        }
        return payloadBytes.value
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var charTable: CharArray? = null
        private var stringStep = 0
        private var stringSeed = 0
        private var flowState = 0
        private var flowSeed = 0
        private var cipherKey = 0L

        init {
            initNameBytes()
            stringStep = 0
            stringSeed = 1
            flowState = 0
            flowSeed = 1
            initCharTable()
            cipherKey = -1696701784216027937L
        }

        // Opaque predicate: picks between collecting all segments and testing the first flag byte.
        @JvmStatic
        fun dispatch(seedA: Int, seedB: Int, noiseA: Int, noiseB: Int, noiseC: Int, args: Array<Any?>, noiseD: Int): Any {
            val invertedB = seedB.inv()
            val bNotA = (invertedB or seedA).inv()
            val invertedA = seedA.inv()
            val aNotB = (invertedA or seedB).inv()
            val maskC = (noiseA.inv() or invertedA).inv() or aNotB
            val maskD = (noiseA or invertedB).inv() or (aNotB or bNotA)
            val linear = 1787681333 * noiseB + (-168536539 * noiseD + (seedA + seedB + noiseC))
            val linearSquared = linear * linear
            val mixed = linearSquared * -2030960640 + (noiseB * 30625011 + (noiseD * 1252505731 + (noiseC * -925913209
                    + (maskD * 432 + (maskC * 432 + (bNotA * -864 + (seedB * -925912777
                    + (seedA * -925914073 + 175428941))))))))
            if (mixed * mixed * 899809280 + (1778253824 * linearSquared + (216268800 * noiseB + (1604583424 * noiseD
                    + (366215168 * noiseC + (-1289454384 * maskD + (maskC * -1289454384 + (-1716058528 * bNotA
                    + (-923239215 * seedB + (-1349843359 * seedA + 1460535296)))))))))
                != 1
            ) {
                return collectSegments(args)
            }
            return checkFirstByte(args)
        }

        private fun stripPadding(bytes: ByteArray): ByteArray {
            val text: CharSequence = BcdCodec.toText(bytes)
            var index = text.length - 1
            flowState = (flowSeed + 123) % 128
            var trimmed: CharSequence = ""
            while (index >= 0) {
                val step = flowSeed + 41
                flowState = step % 128
                val current = text[index]
                val isPadding: Boolean
                if (step % 2 != 0 && current == 'K' || step % 2 == 0 && current == 'F') {
                    flowSeed = (flowState + 51) % 128
                    isPadding = true
                } else if (current != 'f') {
                    isPadding = false
                } else {
                    flowSeed = (flowState + 51) % 128
                    isPadding = true
                }
                if (!isPadding) {
                    flowState = (flowSeed + 81) % 128
                    trimmed = text.subSequence(0, index + 1)
                    break
                }
                index--
            }
            val converted = BcdCodec.convert(HexStrings.parse(trimmed.toString()))
            flowState = (flowSeed + 45) % 128
            return converted
        }

        private fun checkFirstByte(args: Array<Any?>): Any {
            val owner = args[0] as KeyValidator
            flowSeed = (flowState + 15) % 128
            if (owner.getSegments().sdksSegment.first().toInt() == 1) {
                val step = flowSeed + 97
                flowState = step % 128
                if (step % 2 != 0) {
                    return false
                }
                return true
            }
            val step = flowState + 3
            flowSeed = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }

        private fun collectSegments(args: Array<Any?>): Any {
            val segments = arrayOfNulls<ByteArray>(9)
            val owner = args[0] as KeyValidator
            flowSeed = (flowState + 19) % 128
            segments[0] = owner.getSegments().billingSegment
            segments[1] = owner.getSegments().buildSegment
            segments[2] = owner.getSegments().authSegment
            segments[3] = owner.getSegments().connectSegment
            segments[4] = owner.getSegments().saasSegment
            segments[5] = owner.getSegments().sdksSegment
            segments[6] = owner.getSegments().terminalSegment
            segments[7] = owner.getSegments().youSegment
            segments[8] = owner.getSegments().stripeSegment
            val step = flowSeed + 119
            flowState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return segments
        }

        private fun decodeName(count: Int, start: Byte, seed: Short): String {
            var value = seed * 2 + 116
            val source = nameBytes
            val last = count * 4
            var index = start + 4
            val out = ByteArray(last + 1)
            var position = 0
            if (source == null) {
                value += last
            }
            while (true) {
                index++
                out[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Same as the high-byte-zero String(byte[], int) constructor.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += source!![index]
                position = next
            }
        }

        @JvmStatic
        fun initCharTable() {
            charTable = charArrayOf()
        }

        private fun decodeChars(params: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
            val flags: ByteArray? = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val slot = Slot()
            val offset = params[0]
            val count = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            val intType = java.lang.Integer.TYPE
            if (table != null) {
                val mapped = CharArray(table.size)
                for (position in table.indices) {
                    val source = table[position]
                    mapped[position] = try {
                        val args = arrayOf<Any?>(source.code)
                        val method = MethodCache.lookup(1938911210) ?: MethodCache.resolve(
                            Color.argb(0, 0, 0, 0) + 35558,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 20,
                            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(), -593905829, false, "",
                            arrayOf<Class<*>>(intType))
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            var chars = CharArray(count)
            System.arraycopy(table, offset, chars, 0, count)
            if (flags != null) {
                val decoded = CharArray(count)
                slot.index = 0
                var previous = '\u0000'
                while (true) {
                    val position = slot.index
                    if (position >= count) {
                        chars = decoded
                        break
                    }
                    if (flags[position].toInt() == 1) {
                        val current = chars[position]
                        decoded[position] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val method = MethodCache.lookup(-572082207) ?: run {
                                val first = 1642 - Color.blue(0)
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val second = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 20
                                val third = (TextUtils.indexOf("", "") + 65130).toChar()
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                MethodCache.resolve(first, second, third, 1928228688, false,
                                    decodeName(zero.toInt(), minusOne, (minusOne + 1).toByte().toShort()),
                                    arrayOf<Class<*>>(intType, intType))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val current = chars[position]
                        decoded[position] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val method = MethodCache.lookup(925428509) ?: run {
                                val first = 41891 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                val second = 18 - TextUtils.lastIndexOf("", '0', 0)
                                val minVolume = AudioTrack.getMinVolume()
                                MethodCache.resolve(first, second,
                                    (30124 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1)).toChar(),
                                    -1742720084, false, "", arrayOf<Class<*>>(intType, intType))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = decoded[slot.index]
                    try {
                        val args = arrayOf<Any?>(slot, slot)
                        val method = MethodCache.lookup(-1151441627) ?: run {
                            val minVolume = AudioTrack.getMinVolume()
                            val cpuTime = Process.getElapsedCpuTime()
                            MethodCache.resolve(48153 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                                25 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                                (51411 - KeyEvent.keyCodeFromString("")).toChar(), 341228948, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(count)
                slot.index = 0
                while (slot.index < count) {
                    val position = slot.index
                    reversed[position] = chars[count - position - 1]
                    slot.index = position + 1
                }
                chars = reversed
            }
            if (shift > 0) {
                slot.index = 0
                while (slot.index < count) {
                    val position = slot.index
                    chars[position] = chars[position] - params[2]
                    slot.index = position + 1
                }
            }
            out[0] = String(chars)
        }

        private fun decryptString(text: String?, seed: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (text != null) {
                val step = stringSeed + 47
                stringStep = step % 128
                if (step % 2 != 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                chars = text.toCharArray()
            } else {
                chars = null
            }
            val state = CipherState()
            val decoded = CipherState.prepare(cipherKey xor 0x9a9aaf4ca0c072b3uL.toLong(), chars, seed)
            state.position = 4
            while (true) {
                val position = state.position
                if (position >= decoded.size) {
                    break
                }
                stringSeed = (stringStep + 77) % 128
                state.offset = position - 4
                val offset = state.offset
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                val index = offset.toLong()
                val key = cipherKey
                decoded[position] = try {
                    val args = arrayOf<Any?>(mixed, index, key)
                    val method = MethodCache.lookup(-1641493928) ?: run {
                        val first = ExpandableListView.getPackedPositionChild(0L) + 40940
                        val second = 28 - ImageFormat.getBitsPerPixel(0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val third = (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                        val longType = java.lang.Long.TYPE
                        MethodCache.resolve(first, second, third, 824185577, false, "",
                            arrayOf<Class<*>>(longType, longType, longType))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    val args = arrayOf<Any?>(state, state)
                    val method = MethodCache.lookup(-1132998503) ?: run {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        MethodCache.resolve(18492 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                            19 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), 327092264, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 95
        }
    }
}
