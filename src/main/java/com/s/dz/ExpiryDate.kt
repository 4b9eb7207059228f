/*
 * Turns BCD expiry bytes laid out as year, month and an optional day lazily into a Date. Two bytes
 * give the last day of that month and three bytes an exact day. Any other size, or null, gives no
 * date.
 */
package com.s.dz

import com.sdk.util.HexCodec
import com.sdk.util.LazyFactory
import java.util.Calendar
import java.util.Date

class ExpiryDate(val bytes: ByteArray?) : com.sdk.api.ByteContent {

    // Index of the year byte
    private var position = 0

    private val lazyDate = LazyFactory.create {
        when (bytes?.size) {
            fullLength -> {
                baseCalendar()
                    .apply {
                        set(Calendar.DATE, HexCodec.toHex(bytes!![dayIndex]).toInt())
                    }
            }
            shortLength -> {
                baseCalendar()
                    .apply {
                        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                    }
            }
            else -> null
        }?.time
    }

    /**
     * For example, 25 and 12 format to 2512, which makes two bytes and so a month-end date.
     */
    constructor(year: Int, month: Int) : this(HexCodec.fromHex(String.format("%02d%02d", year, month)))

    fun date(): Date? = lazyDate.value

    /**
     * The day is set to 1 first so the current day of the month cannot push a shorter month into
     * the next one. The year is 2000 plus the year byte's hex text read as a decimal number.
     */
    fun baseCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.YEAR, yearBase + HexCodec.toHex(bytes!![position]).toInt())
        set(Calendar.MONTH, HexCodec.toHex(bytes[monthIndex]).toInt() - monthOffset)
    }

    override fun clear() {
        // Zeroes the time of the Date that date() returns, then wipes the bytes.
        date()?.time = 0L
        bytes?.let { com.sdk.codec.ByteUtils.fillZero(it) }
    }

    override fun toByteArray(): ByteArray = bytes?.copyOf() ?: byteArrayOf()

    private companion object {
        const val monthIndex = 1
        const val dayIndex = 2
        const val fullLength = 3
        const val shortLength = 2
        const val yearBase = 2000
        const val monthOffset = 1
    }
}
