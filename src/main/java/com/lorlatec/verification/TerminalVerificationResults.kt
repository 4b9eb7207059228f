/*
 * Holds the five-byte terminal verification results with a named accessor for each byte. Small
 * helpers set or read single bits. All of them act on the first byte except setFifth, which acts
 * on the second byte.
 */
package com.lorlatec.verification

import com.lorlatec.byteinfo.ByteInfo
import com.lorlatec.container.ByteInfoContainer

class TerminalVerificationResults : ByteInfoContainer(size = 5) {

    private var firstByteIndex: Int = 0
    private val secondByteIndex: Int = 1
    private val thirdByteIndex: Int = 2
    private val fourthByteIndex: Int = 3
    private val fifthByteIndex: Int = 4

    /**
     * Each byte is taken from the container's list by its fixed index and cast, so the list must
     * hold ByteInfo entries at indices 0 to 4.
     */
    val firstByte: ByteInfo = byteInfoList[firstByteIndex] as ByteInfo
    val secondByte: ByteInfo = byteInfoList[secondByteIndex] as ByteInfo
    val thirdByte: ByteInfo = byteInfoList[thirdByteIndex] as ByteInfo
    private val fifthByte: ByteInfo = byteInfoList[fifthByteIndex] as ByteInfo
    val fourthByte: ByteInfo = byteInfoList[fourthByteIndex] as ByteInfo

    /**
     * Only sets the bit. No method here clears it.
     */
    fun enableThird() = firstByte.setFlag(ByteInfo.Bit.THIRD, true)

    fun isEighth(): Boolean = firstByte.hasFlag(ByteInfo.Bit.EIGHTH)

    /**
     * Unlike the other helpers, this one changes the second byte, so isFifth does not read back
     * what it sets.
     */
    fun setFifth(value: Boolean) = secondByte.setFlag(ByteInfo.Bit.FIFTH, value)

    fun setEighth(value: Boolean) = firstByte.setFlag(ByteInfo.Bit.EIGHTH, value)

    fun enableSixth() = firstByte.setFlag(ByteInfo.Bit.SIXTH, true)

    fun isFifth(): Boolean = firstByte.hasFlag(ByteInfo.Bit.FIFTH)

    fun isThird(): Boolean = firstByte.hasFlag(ByteInfo.Bit.THIRD)
}
