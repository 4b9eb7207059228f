package com.talrolio.mpos.sdk.cardreader.config

import com.core.bytes.ByteInfoBase
import com.core.model.ByteBits
import com.core.util.hexToBytes

/**
 * Three bytes, laid out as in the table below: input, CVM and security capabilities.
 */
class TerminalCapabilitiesQualifiers(list: List<ByteBits> = listOf())
    : ByteInfoBase(list, 3) {
    /**
     * Expects hex, two characters per byte. For example, "E0F8C8" sets every capability listed in
     * the table.
     */
    constructor(binaryString: String) : this(hexToBytes(binaryString))

    constructor(bytes: ByteArray) : this(bytes.map { ByteBits(it) })

    /**
     * These must stay declared before the lookups below, because property initialisers run top to
     * bottom.
     */
    private var byteInfoIndexDataInputCapabilities = 0
    private val byteInfoIndexCvmCapabilities = 1
    private val byteInfoIndexSecurityCapability = 2

    //region ByteInfo Properties
    private val cardDataInputCapabilities = byteInfoList[byteInfoIndexDataInputCapabilities]
    private val cvmCapabilities = byteInfoList[byteInfoIndexCvmCapabilities]
    private val securityCapability = byteInfoList[byteInfoIndexSecurityCapability]

    //endregion
    //region Byte
    /*
         Byte Index     Bit                    Description
    Byte 1            8       Manual key entry
                      7       Magnetic stripe
                      6       IC with contacts
                      5       RFU=0
                      4       RFU=0
                      3       RFU=0
                      2       RFU=0
                      1       RFU=0
         Byte 2         8       Plaintext PIN for ICC verification
                      7       Enciphered PIN for online verification
                      6       Signature (paper)
                      5       Enciphered PIN for offline verification
                      4       No CVM required
                      3       RFU=0
                      2       RFU=0
                      1       RFU=0
         Byte 3         8       SDA
                      7       DDA
                      6       Card capture
                      5       RFU=0
                      4       CDA
                      3       RFU=0
                      2       RFU=0
                      1       RFU=0
     */
    //endregion
    val isManualKeyEntrySupported = cardDataInputCapabilities.isSet(ByteBits.Bit.EIGHTH)
    /**
     * Every flag here is read once at construction. Later bit changes to the underlying bytes are
     * not reflected.
     */
    val isMsSupported = cardDataInputCapabilities.isSet(ByteBits.Bit.SEVENTH)
    val isIcWithContactSupported = cardDataInputCapabilities.isSet(ByteBits.Bit.SIXTH)
    val isPlaintextPinForIccVerificationSupported = cvmCapabilities.isSet(ByteBits.Bit.EIGHTH)
    val isEncipheredPinForOnlineVerificationSupported = cvmCapabilities.isSet(ByteBits.Bit.SEVENTH)
    val isSignaturePaperSupported = cvmCapabilities.isSet(ByteBits.Bit.SIXTH)
    val isEncipheredPinForOfflineVerificationSupported = cvmCapabilities.isSet(ByteBits.Bit.FIFTH)
    /**
     * Bit 4 of byte 2 is the "No CVM required" capability. It is not a requirement on the card.
     */
    val isNoCvmRequired = cvmCapabilities.isSet(ByteBits.Bit.FOURTH)
    val isSDASupported = securityCapability.isSet(ByteBits.Bit.EIGHTH)
    val isDDASupported = securityCapability.isSet(ByteBits.Bit.SEVENTH)
    val isCardcaptureSupported = securityCapability.isSet(ByteBits.Bit.SIXTH)
    /**
     * CDA is bit 4, not bit 5, because bit 5 of byte 3 is RFU.
     */
    val isCDASupported = securityCapability.isSet(ByteBits.Bit.FOURTH)
}
