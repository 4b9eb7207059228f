/*
 * Reads the reader's transaction qualifiers from bytes and exposes single bits as booleans. The
 * first three ByteInfo entries are named reader capabilities, CVM requirements and additional
 * capabilities. Most flags are read once at construction into private fields. The two CVM-byte
 * bits that can be changed through setters are read live on each call. copy gives a separate
 * instance whose bits can be changed without touching this one.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.support.bits.ByteInfo
import com.support.qualifiers.ByteQualifiers
import com.support.util.ByteInfoParser

/**
 * Terminal Transaction Qualifiers.
 * Indicates the card data input, CVM, and security capabilities of the reader that support the payment system.
 *
 * This class assumes that the first byte contains reader capabilities, the second byte contains
 * CVM requirements, and the third byte contains additional requirements regarding reader capabilities.
 */
class TerminalTransactionQualifiers(private val byteList: List<ByteInfo> = emptyList()) : ByteQualifiers(byteList, 4) {

    /**
     * Hex input is turned into ByteInfo entries by ByteInfoParser before the primary constructor
     * runs.
     */
    constructor(hexString: String) : this(ByteInfoParser.fromHex(hexString))
    /**
     * Each raw byte is wrapped in its own ByteInfo, in order, so bytes[0] becomes the
     * reader-capabilities byte.
     */
    constructor(bytes: ByteArray) : this(byteList = bytes.map { ByteInfo(it) })

    /**
     * Declared as var but never reassigned here, so it always stays 0.
     */
    private var byteInfoIndexReaderCapabilities: Int = 0
    private val byteInfoIndexReaderCvmRequirements: Int = 1
    private val byteInfoIndexReaderAdditionalCapabilities: Int = 2

    /**
     * Properties initialise in declaration order after the superclass, so the three lookups run
     * once byteInfoList exists. byteInfoList must then hold at least three entries, or
     * construction throws an index exception.
     */
    private val readerCapabilities: ByteInfo = byteInfoList[byteInfoIndexReaderCapabilities]
    private val readerCvmRequirements: ByteInfo = byteInfoList[byteInfoIndexReaderCvmRequirements]
    private val readerAdditionalCapabilities: ByteInfo = byteInfoList[byteInfoIndexReaderAdditionalCapabilities]

    /**
     * Each flag below is a snapshot taken at construction. For example, a first byte with only the
     * EIGHTH and SIXTH bits set reports MS mode and EMV mode as supported, and every other
     * capability as false.
     */
    private val isMsModeSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.EIGHTH)

    private val isEmvModeSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.SIXTH)

    private val isEmvCcSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.FIFTH)

    private val isReaderOfflineOnly: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.FOURTH)

    private val isOnlinePinSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.THIRD)

    private val isSignatureSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.SECOND)

    private val isOdaForOnlineAuthorisationSupported: Boolean =
        readerCapabilities.isBitSet(ByteInfo.BitPosition.FIRST)

    /**
     * Neither setter changes the SIXTH bit of the CVM byte, so this snapshot stays accurate after
     * setCvmRequired or setOnlineCryptogramRequired.
     */
    private val isCCOfflinePinSupported: Boolean =
        readerCvmRequirements.isBitSet(ByteInfo.BitPosition.SIXTH)

    private val isIssuerUpdateProcessingSupported: Boolean =
        readerAdditionalCapabilities.isBitSet(ByteInfo.BitPosition.EIGHTH)

    private val isConsumerDeviceCvmSupported: Boolean =
        readerAdditionalCapabilities.isBitSet(ByteInfo.BitPosition.SEVENTH)
    
    fun isCCOfflinePinSupported(): Boolean {
        return isCCOfflinePinSupported
    }
    
    fun isConsumerDeviceCvmSupported(): Boolean {
        return isConsumerDeviceCvmSupported
    }

    /**
     * This is read live rather than cached, so it reflects any earlier setCvmRequired call.
     */
    fun isCvmRequired(): Boolean {
        return readerCvmRequirements.isBitSet(ByteInfo.BitPosition.SEVENTH)
    }

    fun isEmvCcSupported(): Boolean {
        return isEmvCcSupported
    }

    fun isEmvModeSupported(): Boolean {
        return isEmvModeSupported
    }

    fun isIssuerUpdateProcessingSupported(): Boolean {
        return isIssuerUpdateProcessingSupported
    }

    fun isMsModeSupported(): Boolean {
        return isMsModeSupported
    }

    fun isOdaForOnlineAuthorisationSupported(): Boolean {
        return isOdaForOnlineAuthorisationSupported
    }

    /**
     * This is also read live, so it matches the last setOnlineCryptogramRequired value.
     */
    fun isOnlineCryptogramRequired(): Boolean {
        return readerCvmRequirements.isBitSet(ByteInfo.BitPosition.EIGHTH)
    }

    fun isOnlinePinSupported(): Boolean {
        return isOnlinePinSupported
    }

    fun isReaderOfflineOnly(): Boolean {
        return isReaderOfflineOnly
    }

    fun isSignatureSupported(): Boolean {
        return isSignatureSupported
    }

    /**
     * Set the relative bit in the collection as per CVM requirement.
     */
    fun setCvmRequired(value: Boolean) {
        // Changes the ByteInfo taken from byteInfoList index 1 in place, so this instance's stored
        // bytes change too.
        readerCvmRequirements.setBit(ByteInfo.BitPosition.SEVENTH, value)
    }

    /**
     * Set the relative bit in the collection as per online cryptogram requirement.
     */
    fun setOnlineCryptogramRequired(value: Boolean) {
        readerCvmRequirements.setBit(ByteInfo.BitPosition.EIGHTH, value)
    }

    /**
     * Every ByteInfo is copied, so the setters on the result act on its own entries, not on this
     * instance's.
     */
    fun copy(): TerminalTransactionQualifiers {
        return TerminalTransactionQualifiers(
            byteList = byteInfoList.map { it.copy() }
        )
    }
}
