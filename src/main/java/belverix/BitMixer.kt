/*
 * Standalone helpers that share no state. They append one value to a StringBuilder, often then
 * copying the whole builder into a list, and do small Int sums. Others run the Kotlin parameter
 * null checks before reading, hand one array or sequence element to a callback, or add request
 * fields. closeResource picks a release call from the argument's runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package belverix

import com.stripe.currency.Amount
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.wirecrpc.wrapWith

import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.content.res.TypedArray

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

import kotlinx.coroutines.flow.noImpl

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MultipartBody

/**
 * Appends the value's text, "null" when it is null, then adds a copy of the entire builder, not
 * only the new text, to list; two calls on one builder add a growing prefix each time.
 */
fun appendVersionInfo(
    sb: StringBuilder,
    versionInfo: VersionInfoPb?,
    list: ArrayList<String>
) {
    sb.append(versionInfo)
    list.add(sb.toString())
}

fun appendBoolean(
    sb: StringBuilder,
    b: Boolean?,
    list: ArrayList<String>
) {
    sb.append(b)
    list.add(sb.toString())
}

/**
 * contentToString gives "null" for a null array and text like "[1, 2]" otherwise; a null suffix
 * also appends "null".
 */
fun appendByteArray(
    byteArray: ByteArray?,
    sb: StringBuilder,
    suffix: String?
) {
    sb.append(byteArray.contentToString())
    sb.append(suffix)
}

/**
 * Int arithmetic that wraps on overflow; e.g. (3, 4, 5, 6) gives 3*4+5+6 = 23.
 */
fun multiplyAndAdd(value: Int, factor: Int, addend: Int, extra: Int): Int =
    value * factor + addend + extra

/**
 * e.g. (10, 2, 3, 1) gives (10-2)*3+1 = 25.
 */
fun subtractMultiplyAdd(value: Int, subtrahend: Int, factor: Int, addend: Int): Int =
    (value - subtrahend) * factor + addend

fun hashWithAmount(amount: Amount, hash: Int, multiplier: Int): Int =
    (amount.hashCode() + hash) * multiplier

/**
 * Both checks run first and throw when their argument is null, so function must be non-null even
 * though only sequence is read.
 */
fun checkedLength(
    sequence: CharSequence?,
    sequenceName: String?,
    function: Function1<*, *>?,
    functionName: String?
): Int {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.length
}

// Returns the raw int value of the sum
fun addToUInt(value: UInt?, delta: Int): Int =
    value!!.toInt() + delta

/**
 * Uses endInclusive even for an empty range: 1..5 with offset 2 gives 7, and 5..1 with offset 2
 * gives 3.
 */
fun rangeEndPlus(range: IntRange, offset: Int): Int =
    range.endInclusive + offset

/**
 * An index outside the sequence throws before function runs; otherwise the callback's result is
 * returned unchanged, as in the array variants below.
 */
fun invokeAtChar(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? =
    function(sequence[index])

fun invokeAtUByte(values: UByteArray, index: Int, function: (UByte) -> Any?): Any? =
    function(values[index])

fun invokeAtUInt(values: UIntArray, index: Int, function: (UInt) -> Any?): Any? =
    function(values[index])

fun invokeAtULong(values: ULongArray, index: Int, function: (ULong) -> Any?): Any? =
    function(values[index])

fun invokeAtUShort(values: UShortArray, index: Int, function: (UShort) -> Any?): Any? =
    function(values[index])

/**
 * The !! throws when simpleName is null, as for an anonymous class.
 */
fun kotlinSimpleName(type: Class<*>): String =
    type.kotlin.simpleName!!

/**
 * e.g. ("id", 7, ';') gives "id7;".
 */
fun concatIntChar(prefix: String, number: Int, suffix: Char): String =
    StringBuilder(prefix).append(number).append(suffix).toString()

/**
 * The field goes into the builder as a side effect; the returned text depends only on text and
 * wrapper, not on value.
 */
fun addFormField(value: String, builder: FormBody.Builder, name: String, text: String, wrapper: String): String {
    builder.add(name, value.toString())
    return text.wrapWith(wrapper)
}

fun addQueryField(value: String, builder: HttpUrl.Builder, name: String, text: String, wrapper: String): String {
    builder.addQueryParameter(name, value.toString())
    return text.wrapWith(wrapper)
}

fun addMultipartField(value: String, builder: MultipartBody.Builder, name: String, text: String, wrapper: String): String {
    builder.addFormDataPart(name, value.toString())
    return text.wrapWith(wrapper)
}

fun appendIntChar(sb: StringBuilder, number: Int, suffix: Char): String {
    sb.append(number)
    sb.append(suffix)
    return sb.toString()
}

/**
 * Returns all the builder's content, not just the appended part; BackEventCompat.toString uses
 * this to add frameTimeMillis and the closing parenthesis.
 */
fun appendLongChar(sb: StringBuilder, number: Long, suffix: Char): String {
    sb.append(number)
    sb.append(suffix)
    return sb.toString()
}

fun builderOf(prefix: String, first: String?, second: String?): StringBuilder =
    StringBuilder(prefix).append(first).append(second)

fun builderWithMarker(prefix: String, marker: SimpleTypeMarker?, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(marker).append(suffix)

/**
 * An existing value at key is replaced by the new empty list; in a LinkedHashMap the key keeps its
 * first insertion position.
 */
fun putNewListInLinkedMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun checkedIterator(
    iterable: Iterable<*>?,
    iterableName: String?,
    function: Function1<*, *>?,
    functionName: String?
): Iterator<*> {
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return iterable!!.iterator()
}

fun checkedSequenceIterator(
    sequence: Sequence<*>?,
    sequenceName: String?,
    function: Function1<*, *>?,
    functionName: String?
): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

fun notImplemented(): KotlinNothingValueException {
    noImpl()
    return KotlinNothingValueException()
}

/**
 * Closes or releases the given resource; executors are shut down and awaited.
 */
@Throws(Exception::class)
fun closeResource(closeable: AutoCloseable?) {
    // A null argument matches none of the type checks and ends in the IllegalArgumentException at
    // the bottom.
    if (closeable is AutoCloseable) {
        closeable.close()
        return
    }
    if (closeable is ExecutorService) {
        if (closeable !== ForkJoinPool.commonPool()) {
            var terminated = closeable.isTerminated
            if (!terminated) {
                closeable.shutdown()
                var interrupted = false
                // Waits a day at a time until terminated; the first interrupt triggers
                // shutdownNow, and later ones only resume the wait.
                while (!terminated) {
                    try {
                        terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            closeable.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                // Sets the interrupt flag again, since catching InterruptedException cleared it.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
        return
    }
    if (closeable is TypedArray) {
        closeable.recycle()
        return
    }
    if (closeable is MediaMetadataRetriever) {
        closeable.release()
        return
    }
    if (closeable !is MediaDrm) {
        throw IllegalArgumentException()
    }
    closeable.release()
}

/**
 * Same list-copying behaviour as appendVersionInfo.
 */
fun appendDeviceInfo(
    sb: StringBuilder,
    deviceInfo: DeviceInfo?,
    list: ArrayList<String>
) {
    sb.append(deviceInfo)
    list.add(sb.toString())
}
